#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml):
#  1. unpacks the support-library AARs, puts their classes on the class path;
#  2. builds R and the binary resources (target/resources.ap_) with Debian's aapt;
#  3. copies the sources named in build/lists/*.list into target/build-src.
set -euo pipefail
shopt -s globstar nullglob
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r

unpack() { # $1 aar file, $2 classes dir
  local name; name=$(basename "$1" .aar)
  if [ ! -d "$T/aar/$name" ] || [ "$1" -nt "$T/aar/$name" ]; then
    rm -rf "$T/aar/$name"; mkdir -p "$T/aar/$name"; unzip -q -o "$1" -d "$T/aar/$name"
  fi
  [ -f "$T/aar/$name/classes.jar" ] && unzip -q -o "$T/aar/$name/classes.jar" -d "$2" -x 'META-INF/*'
  return 0
}
res_args=(); pkgs=()
for a in $T/aars/*.aar; do
  unpack "$a" $T/classes
  name=$(basename "$a" .aar)
  if [ -d "$T/aar/$name/res" ] && [ -n "$(ls -A "$T/aar/$name/res")" ]; then
    res_args+=(-S "$T/aar/$name/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar/$name/AndroidManifest.xml" | head -1)")
  fi
done
for a in $T/aars-test/*.aar; do
  [ -f "$T/aars/$(basename "$a")" ] || unpack "$a" $T/test-classes
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  ${extra:+--extra-packages "$extra"} $( [ -d src/main/assets ] && echo -A src/main/assets) -I "$FW" -F $T/resources.ap_

# The compiled sources: each line of build/lists/*.list is a path or glob below src/main/java.
rm -rf $T/build-src; mkdir -p $T/build-src
cd src/main/java
for f in $(cat ../../../build/lists/*.list | sed 's/#.*//'); do
  for g in $f; do
    [ -f "$g" ] || { echo "build list names a missing file: $g" >&2; exit 1; }
    mkdir -p "../../../$T/build-src/$(dirname "$g")"; cp -p "$g" "../../../$T/build-src/$g"
  done
done
cd ../../..
# Interim scaffolds stand in for a project file only while that file is in no list.
[ -d build/interim ] && cp -rn build/interim/. $T/build-src/
exit 0
