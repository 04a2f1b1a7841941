#!/bin/bash
# Unpacks the AAR dependencies onto the class paths and runs Debian's aapt to make R and the
# resource APK Robolectric loads.
# usage: android-prep.sh <target-dir> <manifest> <app-res-dir> [extra-R-packages, colon-separated] [assets-dir]
set -euo pipefail
target=$1; manifest=$2; appres=$3; app_extra=${4:-}; assets=${5:-}
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install android-framework-res" >&2; exit 1; }

for scope in main test; do                       # AAR classes.jar (+libs/*.jar) -> target/(test-)classes
  out=$target/classes; [ $scope = test ] && out=$target/test-classes
  mkdir -p "$out" "$target/aars/$scope"
  for f in "$target/aar-files/$scope"/*.aar; do
    [ -e "$f" ] || continue
    d=$target/aars/$scope/$(basename "$f" .aar)
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ] || [ ! -f "$out/.aars-$scope" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        # exit 11 = nothing to extract (support-v4's classes.jar holds only META-INF)
        if [ -f "$j" ]; then unzip -qq -o "$j" -x 'META-INF/*' -d "$out" || [ $? -eq 11 ]; fi
      done
    fi
  done
  touch "$out/.aars-$scope"
done
for f in "$target/aar-files/main"/*.apklib; do   # apklib: src/ -> one extra source root; res/ like an AAR
  [ -e "$f" ] || continue
  d=$target/aars/main/$(basename "$f" .apklib)
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d" "$target/generated-sources/apklib"; unzip -q -o "$f" -d "$d"
    [ -d "$d/src" ] && cp -r "$d/src/." "$target/generated-sources/apklib/"
  fi
done
res_args=(-S "$appres")                          # app res first: leftmost -S wins
pkgs=()
for d in "$target/aars/main"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "${d%/}/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
[ -n "$app_extra" ] && IFS=: read -r -a more <<< "$app_extra" && pkgs+=("${more[@]}")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
gen=$target/generated-sources/aapt; mkdir -p "$gen"
asset_args=(); [ -n "$assets" ] && [ -d "$assets" ] && asset_args=(-A "$assets")
aapt package -f -m --auto-add-overlay -M "$manifest" "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK" -J "$gen" ${extra:+--extra-packages "$extra"} -F "$target/resources.ap_"
