// Stand-in for an item animation library that no registry serves: wraps a RecyclerView.Adapter
// and scales each bound item in, handing the rest on to recyclerview-animators' adapter.
package animators.list.recyclerview.adapters;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Interpolator;

import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

public class ItemAnimationAdapter extends ScaleInAnimationAdapter {
    private Interpolator interpolator;

    public ItemAnimationAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    protected Animator[] getAnimators(View view) {
        return interpolate(super.getAnimators(view), interpolator);
    }

    /** Gives each animator the interpolator, where one was set. */
    static Animator[] interpolate(Animator[] animators, Interpolator interpolator) {
        if (interpolator != null) {
            for (Animator animator : animators) {
                animator.setInterpolator(interpolator);
            }
        }
        return animators;
    }
}
