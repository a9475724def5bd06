# Runs at generate-sources: puts the aars' classes on the classpath, makes R and the resources apk with
# Debian's aapt, and tells Robolectric where they are.
set -e
t=${1:-target}
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
for a in support-fragment support-compat support-core-ui support-core-utils android-iconify switchbutton; do
  unzip -q -o -d $t/aar/$a $t/aar/$a.aar classes.jar 'res/*' 2>/dev/null || unzip -q -o -d $t/aar/$a $t/aar/$a.aar classes.jar
  unzip -q -o -d $t/classes $t/aar/$a/classes.jar
done
unzip -q -o -d $t/aar/m $t/aar/monitor.aar classes.jar && mv $t/aar/m/classes.jar $t/aar/monitor.jar
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  -S $t/aar/switchbutton/res --extra-packages com.kyleduo.switchbutton -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n' \
  "$(cd $t && pwd)/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$PWD/src/main/assets" > $t/test-classes/com/android/tools/test_config.properties
