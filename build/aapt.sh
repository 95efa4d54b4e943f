#!/usr/bin/env bash
# Links the app's res/ with every unpacked AAR's res into target/res.apk (read by Robolectric) and
# writes R.java for the app and for each library package into target/generated-sources/r.
set -e
cd "$(dirname "$0")/.."
res=() pkgs=()
for d in target/aar/*/; do
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
mkdir -p target/generated-sources/r
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --auto-add-overlay --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F target/res.apk
