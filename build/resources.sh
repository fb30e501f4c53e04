#!/usr/bin/env bash
# Puts each AAR's classes on the class path (target/classes) and makes R with Debian's aapt:
# com.talnefen.lhh.R, the libraries' R classes and the resource apk that Robolectric reads.
set -euo pipefail
out=target
rm -rf "$out/aar-res" "$out/generated-sources/r"
mkdir -p "$out/classes" "$out/aar-res" "$out/generated-sources/r"
res=(-S src/main/res)
packages=()
for aar in "$out"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/aar-res/$name"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out/classes"; fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
rm -rf "$out/classes/META-INF"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
    --extra-packages "$extra" -J "$out/generated-sources/r" -F "$out/resources.ap_"
