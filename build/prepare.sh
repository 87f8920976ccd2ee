#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the class path (target/classes), makes R for the app and its
# libraries with Debian's aapt, and writes the test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-$(pwd)/target}
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes-aar" "$T/test-config/com/android/tools"
res_args=() ; pkgs=()
# Each AAR is unpacked under its group and artifact, since several share a file name.
unpack() { find "$T/$1" -name '*.aar' | while read -r a; do
  rel=${a#$T/$1/}; d="$T/$2/$(dirname "$(dirname "$rel")")"
  [ -d "$d" ] && [ "$d" -nt "$a" ] || { mkdir -p "$d"; unzip -qo "$a" -d "$d"; touch "$d"; }; done; }
unpack aar-files aars; unpack test-aar-files test-aars
while IFS= read -r man; do
  d=$(dirname "$man")
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$man" | head -1)")
  fi
done < <(find "$T/aars" -name AndroidManifest.xml | sort)
for j in $(find "$T/test-aars" -name classes.jar 2>/dev/null); do unzip -qo "$j" -d "$T/test-classes-aar"; done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay \
  --extra-packages "$extra" -F "$T/diary.ap_"
cat > "$T/test-config/com/android/tools/test_config.properties" <<P
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_resources=$(pwd)/src/main/res
android_merged_assets=$(pwd)/src/main/assets
android_resource_apk=$T/diary.ap_
android_custom_package=com.fentevel.jnwtv.diary
P
