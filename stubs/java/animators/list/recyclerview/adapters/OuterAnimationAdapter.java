// Stand-in for an item animation library that no registry serves: wraps a RecyclerView.Adapter
// and fades each bound item in, handing the rest on to recyclerview-animators' adapter.
package animators.list.recyclerview.adapters;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Interpolator;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;

public class OuterAnimationAdapter extends AlphaInAnimationAdapter {
    private Interpolator interpolator;

    public OuterAnimationAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    protected Animator[] getAnimators(View view) {
        return ItemAnimationAdapter.interpolate(super.getAnimators(view), interpolator);
    }
}
