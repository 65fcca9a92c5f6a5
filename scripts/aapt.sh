#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that Maven copied to target/aar
# (runtime) and target/aar-test (all), puts their classes on the class path, and runs Debian's
# aapt over the app's and the runtime libraries' resources. It makes R.java for the app and for
# every library package, and target/resources.ap_, the resources apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
res=(-S src/main/res)
packages=()
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r"
for aar in "$t"/aar-test/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar-unpacked/$name
  rm -rf "$dir"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  classes=$t/test-classes
  [ -e "$t/aar/$name.aar" ] && classes=$t/classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  if [ "$classes" = "$t/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 1 rejects two things that newer library resources hold: <id name=".."/> and a format
    # on an android: attribute inside a declare-styleable.
    find "$dir/res" -name '*.xml' -path '*/values*' -exec perl -pi -e \
      's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/<attr format="[^"]*" (name="android:[^"]*")/<attr $1/g; s/(<attr name="android:[^"]*") format="[^"]*"/$1/g' {} +
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$t/resources.ap_"
