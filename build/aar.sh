#!/bin/bash
# Unpacks the AARs that Maven resolved (their classes onto the class paths, their res for aapt) and runs Debian's aapt,
# which makes R.java for com.example and every AAR package, and the resource table Robolectric loads.
# Arguments: project dir, target dir, framework-res.apk
set -e
base=$1; target=$2; framework=$3
unpack() { # list file, unpack dir, classes dir
  mkdir -p "$2" "$3"
  tr ':' '\n' < "$1" | grep '\.aar$' | while read -r aar; do
    dir="$2/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
      unzip -qo "$aar" -d "$dir"
      # aapt v1 does not read aapt2's <id name="..."/> shorthand
      find "$dir/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qqo "$jar" -x 'META-INF/*' -d "$3" >/dev/null; rm -f "$3/module-info.class"
    done
  done
}
unpack "$target/aar-main.txt" "$target/aar" "$target/classes"
unpack "$target/aar-test.txt" "$target/aar-test" "$target/test-classes"
res=(-S "$base/src/main/res"); pkgs=()
for dir in "$target"/aar/*/; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res[@]}" --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
