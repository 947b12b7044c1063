#!/usr/bin/env bash
# Android build step run by Maven in generate-sources (from the project folder):
# - unpacks the AARs that maven-dependency-plugin copied to target/aar/{main,test}: their
#   classes.jar (and libs/*.jar) go to target/classes, test-only ones to target/test-classes;
# - runs Debian's aapt over src/main/res and every AAR's res/: R classes of the app and of each
#   library into target/generated-sources/r, the resource APK into target/resources.ap_;
# - writes com/android/tools/test_config.properties for Robolectric into target/test-classes.
set -euo pipefail

FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PACKAGE=com.alveno.map
base=$(pwd)
target=$base/target
unpacked=$target/aar-unpacked

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$target/classes" "$target/test-classes" "$unpacked"

# Unpacks one AAR and copies its classes to the given class folder.
unpack() {
    local aar=$1 classes=$2 dir
    dir=$unpacked/$(basename "$aar" .aar)
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
    done
}

res_args=()
packages=()
for aar in "$target"/aar/main/*.aar; do
    [ -e "$aar" ] || continue
    unpack "$aar" "$target/classes"
    dir=$unpacked/$(basename "$aar" .aar)
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
done
for aar in "$target"/aar/test/*.aar; do
    [ -e "$aar" ] || continue
    [ -e "$target/aar/main/$(basename "$aar")" ] && continue
    unpack "$aar" "$target/test-classes"
done

# aapt writes R.java into a scratch folder; only changed files are copied, so that an unchanged
# build does not recompile everything.
scratch=$target/aapt-r
rm -rf "$scratch"
mkdir -p "$scratch" "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]:-}")
app_res=()
[ -d src/main/res ] && app_res=(-S src/main/res)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I "$FRAMEWORK_RES" \
    "${app_res[@]}" "${res_args[@]}" "${assets[@]}" \
    ${extra:+--extra-packages "$extra"} \
    -J "$scratch" \
    -F "$target/resources.ap_"
(cd "$scratch" && find . -name '*.java') | while read -r f; do
    if ! cmp -s "$scratch/$f" "$target/generated-sources/r/$f"; then
        mkdir -p "$(dirname "$target/generated-sources/r/$f")"
        cp "$scratch/$f" "$target/generated-sources/r/$f"
    fi
done

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$APP_PACKAGE
EOF
