#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that target/aars holds (their classes into
# target/classes), links their resources and src/main/res with aapt2 into target/app.ap_, writes
# the libraries' R classes and points Robolectric at the linked resources and manifest.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar && mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
libs=() pkgs=()
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d $t/classes
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  if [ -d "$d/res" ]; then
    aapt2 compile --dir "$d/res" -o "$d.zip"
    libs+=(-R "$d.zip")
  fi
done
aapt2 compile --dir src/main/res -o $t/aar/app.zip
# The first commit's R.java keeps the app's ids: aapt2 is held to them, and its own copy is dropped.
awk '/static final class/ { type = $5 }
     /static int/ { name = $4; if (type == "style") gsub("_", ".", name); sub(";", "", $6)
                    printf "com.selvinex.app:%s/%s = 0x%x\n", type, name, $6 }' \
  src/main/java/com/selvinex/app/R.java > $t/aar/stable-ids.txt
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
  "${libs[@]}" -R $t/aar/app.zip --auto-add-overlay --stable-ids $t/aar/stable-ids.txt \
  --java $t/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -o $t/app.ap_
rm $t/generated-sources/r/com/selvinex/app/R.java
echo "android_resource_apk=$PWD/$t/app.ap_" > $t/test-classes/com/android/tools/test_config.properties
