#!/usr/bin/env bash
# Links res/ and every unpacked AAR's res/ with Debian's aapt into R classes and the resource
# package Robolectric loads; puts each AAR's classes.jar onto the class path (target/classes).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; A=$T/aar; FIXED=$T/aar-res
rm -rf "$FIXED" "$T/generated-sources/r"; mkdir -p "$FIXED" "$T/generated-sources/r" "$T/classes"
args=(); pkgs=()
for f in "$A"/*.aar; do
  n=$(basename "$f" .aar); d=$A/$n
  [ "$d" -nt "$f" ] || { rm -rf "$d"; unzip -qo "$f" -d "$d"; }
  [ "$n" = monitor ] && continue
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$T/classes"
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue
  cp -r "$d/res" "$FIXED/$n"
  find "$FIXED/$n" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' \
    -e 's|<attr format="[^"]*" name="(android:[^"]*)"|<attr name="\1"|g' {} +
  find "$FIXED/$n" -path '*/layout*' -name '*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
  args+=(-S "$FIXED/$n")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M AndroidManifest.xml -S res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/pinyourtrip.ap_" --extra-packages "$extra"
