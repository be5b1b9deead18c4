#!/usr/bin/env bash
# Generates R (app + libraries) and the resource package Robolectric loads, and puts every AAR's
# classes on the class path by unzipping them into the output directories.
# Usage: aapt.sh <basedir> <build directory>
set -euo pipefail
base=$1; out=$2
pkg=tw.com.nordelia.techmore.android
# BuildConfig.APPLICATION_ID's package, under which some files use R too
alias_pkg=tw.com.TTn2012.techmore.android
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/test-classes" "$out/generated-sources/r" "$out/generated-test-resources/aapt/com/android/tools"

# The asset database Mobile.db is built from its readable schema and seed rows.
rm -rf "$out/generated-assets"; mkdir -p "$out/generated-assets"
sqlite3 "$out/generated-assets/Mobile.db" < "$base/src/main/sql/Mobile.sql"

res_args=(-S "$base/src/main/res")
asset_args=(-A "$out/generated-assets")
packages=("$alias_pkg")
for scope in main test; do
  dest="$out/classes"; [ "$scope" = test ] && dest="$out/test-classes"
  for f in "$out/aar-files/$scope"/*.aar; do
    [ -e "$f" ] || continue
    name=$(basename "$f" .aar); dir="$out/aar/$name"
    unzip -qo "$f" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$dest"
    done
    [ "$scope" = main ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    if [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ]; then asset_args+=(-A "$dir/assets"); fi
    if { [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; } || [ -s "$dir/R.txt" ]; then
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      [ -n "$p" ] && [ "$p" != "$pkg" ] && packages+=("$p")
    fi
  done
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" "${asset_args[@]}" \
  -J "$out/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$out/resources.ap_"

cat > "$out/generated-test-resources/aapt/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$pkg
PROPS
