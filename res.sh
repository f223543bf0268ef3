#!/bin/bash
# Unpacks the classes of the AAR dependencies and makes R and the resource package with aapt.
set -e
cd "$(dirname "$0")"
t=${1:-target}
out=$t/generated-sources/r; mkdir -p $out $t/classes $t/test-classes/com/android/tools
S=(-S src/main/res); P=()
for a in $t/aar/*.aar; do
  d=$t/aar/$(basename $a .aar); mkdir -p $d; unzip -qo $a -d $d
  [ -d $d/res ] && find $d/res -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
  [ -f $d/classes.jar ] && (cd $t/classes && unzip -qo $d/classes.jar)
  [ -d $d/res ] && S+=(-S $d/res)
  P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
extra=$(IFS=:; echo "${P[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages $extra} -J $out -M src/main/AndroidManifest.xml "${S[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F $t/app.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$t/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.tutk.shamolang
P
