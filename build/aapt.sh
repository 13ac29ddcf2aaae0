#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar (classes into target/classes), then compiles the app's res/ with each unpacked AAR's res/ through Debian's aapt: writes R.java for the app,
# org.zalvoria.img and every AAR package, the resource package Robolectric reads, and its test_config.properties.
set -euo pipefail
base=$1; target=$2
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/test-classes/com/android/tools" "$target/classes"
for file in "$target"/aar/*.aar; do
  dir=${file%.aar}
  [ -d "$dir" ] && continue
  unzip -q -o "$file" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$target/classes"
  done
done
args=(-S "$base/src/main/res"); extra=org.zalvoria.img
for aar in "$target"/aar/*/; do
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    args+=(-S "$aar/res")
    extra=$extra:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  fi
done
aapt package -f -m -J "$gen" -M "$base/src/main/AndroidManifest.xml" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_" \
  --auto-add-overlay --extra-packages "$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.drarelin.wallet
PROPS
