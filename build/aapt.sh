#!/usr/bin/env bash
# Run by Maven in target/: unpacks each AAR (classes onto the class path, res to aapt) and has
# aapt make R and the resource file that Robolectric reads.
# Arguments: project folder, framework-res.apk, application package.
set -e
base=$1 framework=$2 package=$3
rm -rf aar generated-sources/r
mkdir -p aar classes generated-sources/r robolectric/com/android/tools
res= pkgs=
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d classes -x 'META-INF/*'; fi
  done
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" $res --extra-packages "${pkgs#:}" -J generated-sources/r \
  --rename-manifest-package "$package" -F app.ap_
# The merged manifest is the app's own (aapt merges none): Robolectric registers its receivers.
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/app.ap_" "$base/src/main/AndroidManifest.xml" \
  > robolectric/com/android/tools/test_config.properties
