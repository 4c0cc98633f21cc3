#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied to target/aars/{main,test}.
# Unpacks each AAR: its classes go to target/classes (test-only AARs to target/test-classes).
# Then Debian's aapt compiles src/main/res with every AAR's res/ into com.velvevia.R, each
# library's R (target/generated-sources/r) and the resource package Robolectric loads
# (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar-unpacked generated-sources/r && mkdir -p aar-unpacked classes test-classes generated-sources/r

res_args=()
packages=()
for aar in $(cd aars && find main test -name '*.aar' | sort); do
    rel=${aar#*/}
    [[ $aar == test/* && -f aars/main/$rel ]] && continue
    out=aar-unpacked/${rel%.aar}
    mkdir -p "$out" && unzip -qo "aars/$aar" -d "$out"
    dest=classes; [[ $aar == test/* ]] && dest=test-classes
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
        [[ -f $jar ]] && unzip -qo "$jar" -d "$dest"
    done
    if [[ $aar == main/* ]]; then
        [[ -d $out/res ]] && res_args+=(-S "$out/res")
        [[ -f $out/R.txt ]] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
    fi
done

rm -rf classes/META-INF test-classes/META-INF

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
    --extra-packages "$extra"
# the manifest's <permission> makes aapt write a Manifest class that the sources already hold
rm -f generated-sources/r/com/velvevia/Manifest.java
