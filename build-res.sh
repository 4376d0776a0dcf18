#!/bin/sh
# Run by Maven in generate-sources: puts the classes of each AAR in target/aar on the class path,
# links the app's resources with theirs into R.java and resources.ap_, and tells Robolectric where
# they are.
set -e
cd target
rm -rf aar-x
mkdir -p aar-x generated-sources/r classes test-classes/com/android/tools
res="-S ../src/main/res"
packages=""
for aar in aar/*.aar; do
    dir=aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    out=classes
    case "$dir" in aar-x/androidx.test.*) out=test-classes ;; esac
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$out"; fi
    if [ -n "$(ls "$dir/res" 2>/dev/null)" ]; then
        res="$res -S $dir/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml $res \
    --extra-packages "${packages#:}" -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$(cd .. && pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/resources.ap_
android_custom_package=org.garnotra.hangullocker
END
