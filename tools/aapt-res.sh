#!/usr/bin/env bash
# Resources for a Maven build with Debian's aapt (v1, Android 10):
#  1. unpack the AARs copied by dependency:copy-dependencies (target/aar-files/{main,test})
#  2. fix AAPT2-era AAR resources so aapt 1 accepts them (tools/AarPrep.java fix)
#  3. aapt package: app res first, each AAR's res as an overlay, linked against framework-res
#     (API 29) -> R.java for the app package and EXTRA_PKGS (all symbols), R.txt, resources.ap_
#  4. R.java for each AAR package with only its own symbols (tools/AarPrep.java rjava)
# Usage: aapt-res.sh <basedir> <build dir> <framework-res.apk> <app package> <extra pkgs, ':'-separated or ''>
set -euo pipefail
BASE=$1; OUT=$2; FRAMEWORK=$3; APP_PKG=$4; EXTRA=${5:-}
TOOLS=$(cd "$(dirname "$0")" && pwd)
AARS=$OUT/aars
GEN=$OUT/generated-sources/r
prep() { java "$TOOLS/AarPrep.java" "$@"; }   # JDK 11+ runs a single source file

# 1. + 2. (framework attr names first: those aapt can link against)
if [ ! -s "$OUT/framework-attrs.txt" ]; then
  aapt dump resources "$FRAMEWORK" | grep -E "spec resource .* android:attr/" \
    | grep -oE "android:attr/[A-Za-z0-9_.]+" | cut -d/ -f2 | sort -u > "$OUT/framework-attrs.txt"
fi
prep unpack "$OUT/aar-files/main" "$AARS" -- unpack "$OUT/aar-files/test" "$OUT/test-aars" \
  -- fix "$AARS" "$OUT/framework-attrs.txt" 29

# 3.
res_args=(-S "$BASE/src/main/res")
for d in "$AARS"/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
done
rm -rf "$GEN"; mkdir -p "$GEN"
ASSETS=; [ -d "$BASE/src/main/assets" ] && ASSETS="$BASE/src/main/assets"
# Robolectric reads this manifest (test_config.properties); keep it next to the apk
cp "$BASE/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$OUT/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" \
  ${ASSETS:+-A "$ASSETS"} \
  -J "$GEN" \
  --output-text-symbols "$OUT" \
  -F "$OUT/resources.ap_" \
  ${EXTRA:+--extra-packages "$EXTRA"}
set +x

# 4.
prep rjava "$OUT/R.txt" "$AARS" "$GEN"
