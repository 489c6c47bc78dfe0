#!/usr/bin/env bash
# Run by Maven (generate-sources) after the AARs are copied into target/aars:
# unpacks them, copies their classes into target/classes, packages the app's and the libraries' resources with
# Debian's aapt into target/resources.apk with the libraries' R classes, and writes the
# test_config.properties through which Robolectric finds the manifest, resources and assets.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$gen" "$target/test-classes/com/android/tools"

res_args=(-S src/main/res)
packages=()
for file in "$target"/aars/*.aar; do
    aar=${file%.aar}/
    rm -rf "$aar" && unzip -qo "$file" -d "$aar"
    # Classes of the library, and of the jars it bundles
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    if [ -d "${aar}res" ] && [ -n "$(ls -A "${aar}res")" ]; then
        # Two resource forms this aapt rejects
        { grep -rlE '<id name=|name="android:lStar"' "${aar}res" || true; } | while read -r f; do
            sed -i -E 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g;
                       s/<attr name="android:lStar"\s*\/>/<attr format="float" name="android_lStar"\/>/g' "$f"
        done
        res_args+=(-S "${aar}res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${aar}AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -F "$target/resources.apk" -J "$gen"
# The app's R class is hand-written and keeps its ids; res/values/public.xml pins them.
rm -f "$gen/com/sollevo/arxivlens/R.java"

root=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$target/resources.apk
android_merged_assets=$root/src/main/assets
android_custom_package=com.sollevo.arxivlens
EOF
