#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs' classes into the class folders and links
# src/main/res with the AARs' resources through Debian's aapt, which writes every R class.
# $1 = the build directory (target).
set -euo pipefail
T=$1
B=$(cd "$(dirname "$0")" && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

# Every other R package that the code imports; aapt gives each the same ids.
PACKAGES="com.alibaba.gov.android.foundation:com.alibaba.gov.android.login:com.alibaba.gov.android.location"
PACKAGES="$PACKAGES:com.alibaba.gov.android.cashierdesk:com.alibaba.gov.android.share:com.alibaba.gov.android.face"
PACKAGES="$PACKAGES:com.alibaba.gov.android.external.library.privacy:com.alibaba.android.tesseract"
PACKAGES="$PACKAGES:com.alibaba.gov.android.tesseract.page:com.brinevik.mbank.app:com.brinevik.mobile.biz.h5"
PACKAGES="$PACKAGES:com.ifaa.esfaceauth"

RES=(-S "$B/src/main/res")
unpack() { # $1 = aar, $2 = class folder
  local name dir
  name=$(basename "$1" .aar)
  dir="$T/aar/x/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    # old aapt wants <item type="id"> where AARs write <id>
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g' {} +
    fi
  fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
  return 0
}
for aar in "$T"/aar/*.aar; do
  [ -e "$aar" ] || continue
  unpack "$aar" "$T/classes"
  dir="$T/aar/x/$(basename "$aar" .aar)"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES+=(-S "$dir/res"); fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && PACKAGES="$PACKAGES:$pkg"
done
# AARs that only the tests use (androidx.test's monitor, ...)
for aar in "$T"/aar-test/*.aar; do
  [ -e "$aar" ] || continue
  [ -e "$T/aar/$(basename "$aar")" ] && continue
  unpack "$aar" "$T/test-classes"
done

ASSETS=()
[ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" "${RES[@]}" \
  --extra-packages "$PACKAGES" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" "${ASSETS[@]}"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_custom_package=com.zhiHuiAnJi
EOF
