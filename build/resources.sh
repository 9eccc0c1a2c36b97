#!/bin/bash
# Run by Maven (generate-sources): unpacks the AARs copied to target/aar, puts their classes in
# target/classes and links their res/ with src/main/res through aapt, which writes the R classes
# to target/r and the resource apk that Robolectric loads (named in test_config.properties).
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/r $t/test-classes/com/android/tools
res=(-S src/main/res)
packages=
for aar in $t/aar/*.aar; do
	dir=${aar%.aar}
	rm -rf "$dir"
	unzip -qo "$aar" -d "$dir"
	[ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/classes
	if [ -d "$dir/res" ]; then
		# aapt v10 rejects the <id name="x"/> shorthand
		find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item name="\1" type="id"/>|g' {} +
		res+=(-S "$dir/res")
		packages+=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1):
	fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages%:}" \
	-J $t/r -F $t/resources.apk
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
	"$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.apk" com.selbevel.application \
	> $t/test-classes/com/android/tools/test_config.properties
