#!/usr/bin/env bash
# Puts the AARs' classes on the class path and links the app's and the AARs' resources with aapt.
# Run by Maven in generate-sources, after copy-dependencies; $1 is the framework-res.apk to link against.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
if [ -f $t/resources.apk ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml $t/aar -newer $t/resources.apk | head -1)" ]; then
    exit 0  # nothing changed since the last link
fi
rm -rf $t/aar/x && mkdir -p $t/aar/x $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/assets
res=(-S src/main/res) packages=()
for aar in $t/aar/main/*.aar $t/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    [ -d $t/aar/x/$name ] && continue
    dir=$t/aar/x/$name
    unzip -q -o "$aar" -d $dir
    out=$t/classes
    case "$aar" in $t/aar/test/*) out=$t/test-classes ;; esac
    for jar in $dir/classes.jar $dir/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $out
    done
    [ $out = $t/test-classes ] && continue
    [ -d $dir/res ] && res+=(-S $dir/res)
    [ -d $dir/assets ] && cp -r $dir/assets/. $t/assets/
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml | head -1)
    if [ -s $dir/R.txt ] && [ "$package" != androidx.cardview ]; then packages+=("$package"); fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" "${res[@]}" -A $t/assets \
    --extra-packages "$extra" -J $t/generated-sources/r -F $t/resources.apk
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.ZalriVo.Unseen.NoBlueTicks
PROPS
