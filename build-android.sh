#!/usr/bin/env bash
# Unpacks the support library AARs onto the class paths and makes R and resources.ap_ with aapt.
set -euo pipefail
cd "$(dirname "$0")"
target=target
res_args=()
packages=()
for scope in main test; do
  if [ "$scope" = main ]; then classes=$target/classes; else classes=$target/test-classes; fi
  mkdir -p "$classes"
  for aar in "$target/aar-files/$scope"/*.aar; do
    if [ ! -f "$aar" ]; then continue; fi
    dir=$target/aar-unpacked/$scope/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$OLDPWD/$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then (cd "$classes" && jar xf "$OLDPWD/$jar"); fi
    done
    if [ "$scope" = main ]; then
      if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      if [ -n "$pkg" ]; then packages+=("$pkg"); fi
    fi
  done
done

mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"
