# Run by Maven in target/: makes R and res.apk with aapt, and takes SplashScreen.java from npm.
set -e
npm pack -s react-native-splash-screen@3.2.0 >/dev/null
tar xzf react-native-splash-screen-3.2.0.tgz
rm package/android/src/main/res/values/refs.xml
unzip -qo $1/appcompat/appcompat/1.2.0/appcompat-1.2.0.aar 'res/*' -d appcompat
unzip -qo $1/core/core/1.3.0/core-1.3.0.aar 'res/*' -d core
unzip -qo $1/test/monitor/1.8.0/monitor-1.8.0.aar classes.jar
mkdir -p gen
aapt package -f -m --auto-add-overlay --extra-packages org.devio.rn.splashscreen -J gen -F res.apk \
  -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S ../src/main/res -S package/android/src/main/res -S appcompat/res -S core/res
cp package/android/src/main/java/org/devio/rn/splashscreen/SplashScreen.java gen/org/devio/rn/splashscreen
