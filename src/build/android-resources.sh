#!/usr/bin/env bash
# Turns the AARs that maven-dependency-plugin copied into ${target}/aar-files/{main,test}
# into something javac, surefire and Robolectric can use:
#   1. unzips every AAR into ${target}/aar/<scope>/<artifact>/
#   2. unzips each AAR's classes.jar (and libs/*.jar) into target/classes (main) or
#      target/test-classes (test): the output dirs are on Maven's compile/test class paths
#   3. runs aapt (v1) once: R.java for the app + every AAR package, and the resource apk
# Usage: android-resources.sh <basedir> <target> <framework-res.apk> <app-package> [extra own packages, colon-separated]
set -euo pipefail
basedir=$1 target=$2 framework=$3 app_pkg=$4 own_pkgs=${5:-}
aapt=${AAPT:-aapt}

unpack() { # $1 = main|test, $2 = class output dir
  local scope=$1 classes=$2 f name dir
  mkdir -p "$target/aar/$scope" "$classes"
  for f in "$target/aar-files/$scope"/*.aar; do
    [ -e "$f" ] || continue
    name=$(basename "$f" .aar); dir=$target/aar/$scope/$name
    if [ ! -d "$dir" ] || [ "$f" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -qo "$f" -d "$dir"
      for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -e "$j" ]; then unzip -qo "$j" -d "$classes"; fi
      done
      # aapt2-only shorthand that aapt (v1) rejects: <id name="x"/> -> <item type="id" name="x"/>
      if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      fi
      touch "$dir"
    fi
  done
}
unpack main "$target/classes"
unpack test "$target/test-classes"

# aapt: the first -S wins; every later -S is an overlay (hence --auto-add-overlay).
res_args=(-S "$basedir/src/main/res")
pkgs=()
for dir in "$target"/aar/main/*/; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] && pkgs+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "${dir%/}/res"); fi
done
extra=$(printf "%s\n" "${pkgs[@]}" $(tr : " " <<<"$own_pkgs") | sort -u | paste -sd: -)

gen=$target/generated-sources/r
out=$target/android
rm -rf "$gen"; mkdir -p "$gen" "$out"
cmd=("$aapt" package -f -m --auto-add-overlay \
  -M "$basedir/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$gen" \
  -F "$out/resources.ap_")
"${cmd[@]}" || { echo "FAILED: ${cmd[*]}" >&2; exit 1; }
