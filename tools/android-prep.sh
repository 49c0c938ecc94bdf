#!/bin/bash
# Run by maven-antrun-plugin at generate-sources, after maven-dependency-plugin copied
# the AARs to target/aar/ (main) and target/test-aar/ (test only).
#  1. unpacks each AAR to target/aars/<name>/ and extracts its classes.jar (+ libs/*.jar)
#     into target/classes (test AARs: target/test-classes), i.e. onto the class paths;
#  2. runs aapt 1: R.java for the app and for every library package (--extra-packages),
#     all res/ folders merged (-S ... --auto-add-overlay), and the resource APK
#     target/app.ap_ that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
APP=com.galnedex.project.lovefamily

unpack() { # $1 = folder of .aar files, $2 = where their classes go
  [ -d "$1" ] || return 0
  mkdir -p "$2"
  for a in "$1"/*.aar; do
    local d="$T/aars/$(basename "$a" .aar)"
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
}
unpack "$T/aar" "$T/classes"
unpack "$T/test-aar" "$T/test-classes"

# androidx.core's res/ repeats support-compat's (aapt: "already defined with incompatible
# format"): its R class is still made (--extra-packages), from support-compat's resources.
SKIP_RES=" androidx.core.core "
res=(-S src/main/res)
pkgs=()
for a in "$T"/aar/*.aar; do
  n="$(basename "$a" .aar)"; d="$T/aars/$n"
  if [ -d "$d/res" ] && [[ "$SKIP_RES" != *" $n "* ]]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" \
  -F "$T/app.ap_"
# the project's own Manifest.java stays the only one
rm -f "$T/generated-sources/r/com/galnedex/project/lovefamily/Manifest.java"

# Robolectric's build-system API: RobolectricTestRunner reads this file from the test class path.
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=$APP
EOP
