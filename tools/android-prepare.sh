#!/usr/bin/env bash
# Runs in generate-sources (after maven-dependency-plugin copied every AAR to <build dir>/aar-files/):
#  1. unpack each AAR to <build dir>/aars/<artifact>/
#  2. extract each AAR's classes.jar (and libs/*.jar) into <build dir>/classes, which Maven puts on
#     the compile class path of kotlinc and javac and on the test class path
#  3. aapt (Debian's, v1): merge app + AAR resources, write R.java for the app package and for every
#     AAR package with an R.txt, and <build dir>/android/resources.ap_ for Robolectric
# Usage: android-prepare.sh <basedir> <build dir> <java.home>
set -euo pipefail
BASEDIR=$1
TARGET=$2
JAR="$3/bin/jar"
AARS=$TARGET/aars
GEN=$TARGET/generated-sources/r
OUT=$TARGET/android
CLASSES=$TARGET/classes
# framework resources for -I: Debian's (apt-get install -y android-framework-res; API 29)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null 2>&1; then
  echo "aapt missing: apt-get install -y aapt" >&2
  exit 1
fi
if [ ! -f "$FRAMEWORK" ]; then
  echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2
  exit 1
fi

rm -rf "$AARS" "$GEN" "$OUT"
mkdir -p "$AARS" "$GEN" "$OUT/assets" "$CLASSES"

# 1 + 2
for aar in "$TARGET"/aar-files/*.aar; do
  d=$AARS/$(basename "$aar" .aar)
  mkdir -p "$d"
  (cd "$d" && "$JAR" xf "$aar")
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$CLASSES" && "$JAR" xf "$j" && rm -f META-INF/MANIFEST.MF)
  done
done

# 3a. AGP/aapt2-built AARs use syntax that aapt v1 rejects; rewrite it in the unpacked copies:
#     <id name="x"/> -> <item type="id" name="x"/>;  <attr format=".." name="android:x"/> -> <attr name="android:x"/>
for f in "$AARS"/*/res/values*/*.xml; do
  [ -f "$f" ] || continue
  sed -i -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
         -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
         -e 's#\(<attr name="android:[^"]*"\) format="[^"]*"#\1#g' "$f"
done

# 3b
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASEDIR/src/main/AndroidManifest.xml" | head -1)
res_args=(-S "$BASEDIR/src/main/res")
pkgs=()
for d in "$AARS"/*; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ] && [ "$p" != "$APP_PKG" ]; then pkgs+=("$p"); fi
  fi
done
# the project's own view library shares the app's res folder
pkgs+=(com.torvatix.viewlibrary)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
ASSETS=$BASEDIR/src/main/assets
[ -d "$ASSETS" ] || ASSETS=$OUT/assets

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -A "$ASSETS" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  -F "$OUT/resources.ap_" \
  --extra-packages "$extra"

echo "android-prepare: $(ls "$AARS" | wc -l) AARs, $(( ${#res_args[@]} / 2 )) res dirs, R for $APP_PKG:$extra"
