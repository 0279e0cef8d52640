#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and links the app's resources with theirs into R and
# target/resources.ap_, the way the Android build would. Run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/res-compiled
rm -rf $T/aar-x && mkdir -p $T/aar-x

manifest_package() { # AndroidManifest.xml
  sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1
}

unpack() { # aar, destination of its classes
  local name; name=$(basename "$1" .aar)
  mkdir -p "$T/aar-x/$name"
  unzip -qo "$1" -d "$T/aar-x/$name"
  for j in "$T/aar-x/$name/classes.jar" "$T/aar-x/$name"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*' >/dev/null 2>&1
  done
  true
}

links=()
extra=()
for aar in $T/aar/main/*.aar; do
  unpack "$aar" $T/classes
  name=$(basename "$aar" .aar)
  if [ -d "$T/aar-x/$name/res" ] && [ -n "$(ls -A "$T/aar-x/$name/res")" ]; then
    aapt2 compile --dir "$T/aar-x/$name/res" -o "$T/res-compiled/$name.zip"
    links+=(-R "$T/res-compiled/$name.zip")
    p=$(manifest_package "$T/aar-x/$name/AndroidManifest.xml")
    [ -n "$p" ] && extra+=("$p")
  fi
done
for aar in $T/aar/test/*.aar; do
  [ -f "$T/aar/main/$(basename "$aar")" ] || unpack "$aar" $T/test-classes
done

aapt2 compile --dir src/main/res -o $T/res-compiled/app.zip
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link -I $FRAMEWORK --manifest src/main/AndroidManifest.xml --java $T/generated-sources/r \
  --auto-add-overlay --extra-packages "$(IFS=:; echo "${extra[*]}")" \
  "${links[@]}" -R $T/res-compiled/app.zip "${assets[@]}" -o $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$(manifest_package src/main/AndroidManifest.xml)
PROPS
