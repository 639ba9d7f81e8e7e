#!/usr/bin/env bash
# Build step run by the pom (generate-sources; the argument is the build folder): unpacks the AARs' classes onto the class paths,
# packs src/main/res, the manifest and the assets with aapt (making the R classes),
# writes Robolectric's test_config.properties and builds the native library with gcc.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
t=${1:-$top/target}
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/aar/x" "$t/generated-sources/r" "$t/native"

unpack() { # aar, destination of its classes
  local name x
  name=$(basename "$1" .aar)
  x=$t/aar/x/$name
  [ -d "$x" ] || { mkdir -p "$x" && (cd "$x" && unzip -qo "$1" 'classes.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true); }
  [ -f "$x/classes.jar" ] && (cd "$2" && unzip -qo "$x/classes.jar" -x 'META-INF/*' 2>/dev/null || true)
  return 0
}
res_args=() packages=()
for aar in "$t"/aar/main/*.aar; do
  unpack "$aar" "$t/classes"
  x=$t/aar/x/$(basename "$aar" .aar)
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    res_args+=(-S "$x/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$t"/aar/test/*.aar; do
  [ -f "$t/aar/main/$(basename "$aar")" ] || unpack "$aar" "$t/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
pack() { # pack the resources; the arguments say what to write
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    "${public[@]}" -S src/main/res "${res_args[@]}" "${assets[@]}" -I "$framework" "$@"
}
# Pass 1 lists the resources there are; each of them that com/cyvenor/gamesdk/R.java names keeps its id
# there, pinned by a generated public.xml for pass 2.
public=()
rm -rf "$t/res-public" "$t/symbols" && mkdir -p "$t/res-public/values" "$t/symbols"
pack -J "$t/symbols" --output-text-symbols "$t/symbols"
python3 - "$t/symbols/R.txt" src/main/java/com/cyvenor/gamesdk/R.java > "$t/res-public/values/public.xml" <<'PY'
import re, sys
have = {tuple(l.split()[1:3]) for l in open(sys.argv[1]) if l.startswith("int ") and l.split()[1] != "styleable"}
kind = None
print("<resources>")
for line in open(sys.argv[2]):
    m = re.search(r"class (\w+) \{", line)
    if m:
        kind = m.group(1)
    m = re.search(r"int (\w+) = (0x7f[0-9a-f]{6})", line)
    if m and (kind, m.group(1)) in have:
        if kind == "id":
            print('  <item type="id" name="%s"/>' % m.group(1))
        print('  <public type="%s" name="%s" id="%s"/>' % (kind, m.group(1), m.group(2)))
print("</resources>")
PY
public=(-S "$t/res-public")
pack -J "$t/generated-sources/r" ${extra:+--extra-packages "$extra"} -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.ralvenor.huanling
PROPS

if ls src/main/c/*.c >/dev/null 2>&1; then
  jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" src/main/c/*.c -o "$t/native/libmangofun.so"
fi
