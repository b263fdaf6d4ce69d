#!/usr/bin/env bash
# Build step called by the pom: unpacks the AARs that Maven copied to target/aar, puts their
# classes on the class path, makes R and target/resources.ap_ with Debian's aapt, and tells
# Robolectric where the manifest and resources are.
set -euo pipefail
base=$1
target=$base/target
gen=$target/generated-sources/aapt
rm -rf "$target/aar/x"
mkdir -p "$target/aar/x" "$gen" "$target/classes" "$target/test-classes/com/android/tools"
res=()
pkgs=()
for scope in main test; do
    out=$target/classes
    [ "$scope" = test ] && out=$target/test-classes
    for aar in "$target/aar/$scope"/*.aar; do
        name=$(basename "$aar" .aar)
        [ "$scope" = test ] && [ -e "$target/aar/main/$name.aar" ] && continue
        dir=$target/aar/x/$name
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -e "$j" ]; then (cd "$out" && jar xf "$j"); fi
        done
        if [ "$scope" = main ] && [ -d "$dir/res" ]; then
            # aapt v1 reads <id name="x"/> as an error; the same id as an item it accepts
            find "$dir/res" -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|g' {} +
            res+=(-S "$dir/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$gen" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.draderex.android.customcolorpicker
PROPS
