# Unpacks the AARs that Maven copied, makes R with Debian's aapt and builds the JNI library.
# Run by exec-maven-plugin in generate-sources; $1 is the JDK home.
set -e
rm -rf target/aar target/r
mkdir -p target/aar target/r target/classes target/native
res_dirs=""
packages=""
for aar in target/dependency/*.aar
do
    name=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "target/aar/$name"
    [ -f "target/aar/$name/classes.jar" ] && unzip -q -o "target/aar/$name/classes.jar" -d target/classes
    for jar in target/aar/$name/libs/*.jar
    do
        [ -f "$jar" ] && unzip -q -o "$jar" -d target/classes
    done
    if [ -d "target/aar/$name/res" ]
    then
        values="target/aar/$name/res/values/values.xml"
        [ -f "$values" ] && sed -i -e 's/<id name=/<item type="id" name=/g' \
            -e 's/"android:lStar"/"android_lStar" format="float"/g' "$values"
        res_dirs="$res_dirs -S target/aar/$name/res"
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "target/aar/$name/AndroidManifest.xml" | head -n 1)
        packages="$packages${packages:+:}$package"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res_dirs \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" -J target/r -F target/app.ap_
javac -nowarn -d target/classes $(find target/r -name R.java)
gcc -shared -fPIC -I"$1/include" -I"$1/include/linux" src/main/cpp/native-lib.cpp -o target/native/libnative-lib.so
