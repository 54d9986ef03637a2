# Unpacks the AARs that copy-dependencies put in target/aar and target/aar-test, makes R and the
# resource apk with Debian's aapt, and tells Robolectric where they are.
set -e
cd target
res=() pkgs=()
for f in aar/*.aar aar-test/*.aar; do
  d=${f%.aar}; rm -rf $d; unzip -qo $f -d $d
  out=classes; [[ $f == aar-test/* ]] && out=test-classes
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $out
  if [ $out = classes ] && [ -d $d/res ]; then
    res+=(-S $d/res) pkgs+=($(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2))
  fi
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  --extra-packages $(IFS=:; echo "${pkgs[*]}") -J generated-sources/r -F res.apk
printf '%s\n' "android_resource_apk=$PWD/res.apk" "android_merged_manifest=$PWD/../src/main/AndroidManifest.xml" \
  "android_merged_assets=$PWD/assets" android_custom_package=id.pohon.oiuruf.emas.tp > test-classes/com/android/tools/test_config.properties
