#!/usr/bin/env bash
# Unpacks the aars that Maven copied to target/aar, puts their code into target/classes, and makes R
# (and the resource package Robolectric loads) with Debian's aapt from the app's and the aars' res.
set -euo pipefail
framework=$1
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res_args=(); pkgs=()
for aar in $t/aar/*.aar; do
  d=${aar%.aar}
  if [ ! -f "$d/.unpacked" ]; then
    unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $t/classes -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $t/classes -x 'META-INF/*'; done
    if [ -d "$d/res" ]; then
      # aapt v1 reads neither aapt2's bare <id> nor formats on android: attrs, nor forward @id/ refs
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' {} +
      find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    touch "$d/.unpacked"
  fi
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  if [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -I "$framework" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -A src/main/assets --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/tabebapp.ap_
here=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$here/$t/tabebapp.ap_
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_merged_assets=$here/src/main/assets
android_custom_package=com.solvanix.tabebapp
PROPS
