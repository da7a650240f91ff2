#!/usr/bin/env bash
# Run by Maven (generate-sources) with the JDK's home: unpacks the AARs that maven-dependency-plugin
# copied to target/aar, makes R.java and target/resources.ap_ with aapt, and builds the photo
# filters' native library with gcc.
set -euo pipefail
java_home=$1
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/native
res=() packages=()
for aar in $t/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    # androidx.test's AARs come with Robolectric and belong on the test class path only.
    case $(basename "$dir") in monitor-*|espresso-*) out=$t/test-classes ;; *) out=$t/classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d $out
    done
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        # aapt 1 doesn't know the <id name="x"/> shorthand.
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $t/resources.ap_
gcc -O2 -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
    -o $t/native/libNativeImageProcessor.so stubs/com/zomato/photofilters/imageprocessors/NativeImageProcessor.c
