#!/bin/sh
# Unpacks each AAR: its classes go into target/classes, its resources to aapt, which makes R for the app
# and every library package, and the resources apk that Robolectric loads. Runs in target/.
set -e
base="$1"
mkdir -p aars classes robo generated-sources/r
for f in aar-files/*.aar; do
  n=aars/$(basename "$f" .aar)
  if [ ! -d "$n" ]; then
    mkdir -p "$n" && unzip -qo "$f" -d "$n"
    # aapt v1 reads no <id name="x"/> shorthand, nor a format given again for a platform attribute
    find "$n" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)" */>#<item name="\1" type="id"/>#g' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    # nor a forward @id reference in a layout
    find "$n" -path '*/res/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
  for j in "$n"/classes.jar "$n"/libs/*.jar; do
    if [ -s "$j" ]; then unzip -qo "$j" -d classes -x 'META-INF/*' 'module-info.class' || [ $? -le 11 ]; fi
  done
done
res="" pkgs="com.selvavia.jiajiaapp"
for n in aars/*; do
  [ -d "$n/res" ] || continue
  res="$res -S $n/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$n/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -A "$base/src/main/assets" $res \
  -I android-all-14.jar --extra-packages "$pkgs" -J generated-sources/r -F robo/resources.ap_
