#!/usr/bin/env bash
# Run by libs/pom.xml: unzips the copied AARs' classes into libs/target/classes, then makes R.java
# for the app and every library package, and the resource apk, with Debian's aapt (API 29).
set -euo pipefail
cd "$(dirname "$0")/../libs/target"
app=$(cd ../../src/main && pwd)
rm -rf res r classes && mkdir -p res r assets classes/com/android/tools
S=() pkgs=()
for f in aar/*; do
  n=$(basename "${f%.*}")
  if [[ $f == *.jar ]]; then unzip -qo "$f" -x 'META-INF/MANIFEST.MF' -d classes; continue; fi
  unzip -qo "$f" -d "res/$n"
  for j in "res/$n"/classes.jar "res/$n"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/MANIFEST.MF' -d classes; done
  [ -d "res/$n/res" ] || continue
  S+=(-S "res/$n/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "res/$n/AndroidManifest.xml" | head -1)")
done
# aapt v1 knows neither the <id/> shorthand nor framework resources newer than API 29.
find res -path '*/res/*' -name '*.xml' -print0 | xargs -0 sed -i -E \
  -e '/@android:(color|dimen)\/system_|android:clipToOutline|android:lStar/d' \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$app/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$app/res" "${S[@]}" -J r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F resources.ap_
# Where Robolectric finds the app's manifest and resources.
cat > classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$app/AndroidManifest.xml
android_merged_assets=$PWD/assets
android_resource_apk=$PWD/resources.ap_
android_custom_package=com.meldelia.app
EOT
