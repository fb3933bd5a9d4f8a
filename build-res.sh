#!/usr/bin/env bash
# Run by Maven in generate-sources:  build-res.sh <basedir> <target-dir>
# Unpacks the AARs that maven-dependency-plugin copied (classes into target/classes or
# target/test-classes), runs aapt for R.java and the resources apk, and writes Robolectric's
# test_config.properties.
set -euo pipefail
BASE=${1:?basedir}
TARGET=${2:?target dir}
APP_PACKAGE=com.bribelia.mp3player.musicplayer
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

AAR_DIR=$TARGET/aar
mkdir -p "$AAR_DIR" "$TARGET/classes" "$TARGET/test-classes"

extract_aar() {   # $1 = aar file, $2 = directory that receives its classes
  local aar=$1 out=$2 name dir stamp
  name=$(basename "$aar" .aar)
  dir=$AAR_DIR/$name
  stamp=$out/.aar-stamps/$name
  if [ ! -f "$stamp" ] || [ ! -d "$dir" ] || [ "$aar" -nt "$stamp" ]; then
    rm -rf "$dir"; mkdir -p "$dir" "$out/.aar-stamps"
    (cd "$dir" && jar xf "$aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd "$out" && jar xf "$j")
    done
    touch "$stamp"
  fi
}

for aar in "$TARGET"/aar-files/main/*.aar; do extract_aar "$(readlink -f "$aar")" "$TARGET/classes"; done
for aar in "$TARGET"/aar-files/test/*.aar; do extract_aar "$(readlink -f "$aar")" "$TARGET/test-classes"; done

# The app's resources first, then every AAR that ships resources, each with its own R.
RES_ARGS=(-S "$BASE/src/main/res")
PACKAGES=com.utility
for aar in "$TARGET"/aar-files/main/*.aar; do
  dir=$AAR_DIR/$(basename "$aar" .aar)
  if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
    RES_ARGS+=(-S "$dir/res")
    PACKAGES=$PACKAGES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done

MANIFEST=$BASE/src/main/AndroidManifest.xml
APK=$TARGET/resources.ap_
rm -rf "$TARGET/generated-sources/r"; mkdir -p "$TARGET/generated-sources/r"
aapt package -f -m -M "$MANIFEST" -I "$FRAMEWORK_RES" "${RES_ARGS[@]}" --auto-add-overlay \
  --extra-packages "$PACKAGES" -J "$TARGET/generated-sources/r" -F "$APK"

CONF=$TARGET/test-classes/com/android/tools
mkdir -p "$CONF"
cat > "$CONF/test_config.properties" <<END
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
END
