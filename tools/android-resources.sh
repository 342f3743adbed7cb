#!/usr/bin/env bash
# Build step run by Maven at generate-sources: unpacks the AAR dependencies (their classes go
# into target/classes, test-only ones into target/test-classes), makes R.java with Debian's aapt
# from the app's and the AARs' resources, and writes the config Robolectric reads them from.
set -euo pipefail
base="$1"
framework="$2"
target="$base/target"
unpacked="$target/aar"
mkdir -p "$unpacked" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=()
packages=()
for aar in "$target"/aars-test/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$unpacked/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        classes="$target/test-classes"
        [ -f "$target/aars/$name.aar" ] && classes="$target/classes"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && { unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
        done
    fi
    [ -f "$target/aars/$name.aar" ] || continue
    # AndroidX is here only for utilcode's classes; its resources clash with the support library's.
    case "$name" in androidx.*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

# Library packages of the project whose code imports R from them.
packages+=(com.prideren.bluetoothlib com.prideren.imagepicker com.prideren.jsbridge com.prideren.qrcode)
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets" ) \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    --extra-packages "$extra" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.prideren.vcontrol
EOF
