#!/bin/bash
# Generates R.java for the app and every library package, and the resource apk Robolectric loads.
set -e
T=$1; B=$(cd "$(dirname "$0")" && pwd)/src/main
mkdir -p $T/generated-sources/r $T/classes $T/aarres
RES=""; PK=""
for f in $T/aars/*.aar; do
  n=$(basename $f .aar); d=$T/aars/$n; rm -rf $d; mkdir -p $d; unzip -q -o $f -d $d
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -q -o $d/classes.jar -x 'META-INF/*')
  PK="$PK:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
  if [ -d $d/res ]; then rm -rf $T/aarres/$n; cp -r $d/res $T/aarres/$n; RES="$RES -S $T/aarres/$n"; fi
done
grep -rl "<id " $T/aarres | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
aapt package -f -m -J $T/generated-sources/r -M $B/AndroidManifest.xml -S $B/res $RES -A $B/assets \
  -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay --extra-packages ${PK#:} -F $T/resources.ap_
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/AndroidManifest.xml
android_merged_assets=$B/assets
android_custom_package=com.sytanex.enterprise.service
P
