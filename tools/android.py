"""Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
links the app's and the libraries' resources with Debian's aapt, writes R for the app and for each
library, the Robolectric test config, and the stand-in mailer's TLS key and trust store."""
import glob, os, re, subprocess, sys, zipfile

target = sys.argv[1]
aar = os.path.join(target, "aar")
gen = os.path.join(target, "generated-sources", "r")
framework = "/usr/share/android-framework-res/framework-res.apk"


def unpack(jar, into):
    with zipfile.ZipFile(jar) as z:
        z.extractall(into)


# Classes: each AAR's classes.jar (and each plain jar) into the class path's folders.
for path in sorted(glob.glob(aar + "/*.aar") + glob.glob(aar + "/test/*.aar")):
    out = path[:-4]
    unpack(path, out)
    classes = os.path.join(target, "test-classes" if "/test/" in path else "classes")
    for jar in [out + "/classes.jar"] + glob.glob(out + "/libs/*.jar"):
        if os.path.exists(jar):
            unpack(jar, classes)
for jar in glob.glob(aar + "/*.jar"):
    unpack(jar, os.path.join(target, "classes"))

# aapt 1 rejects three forms that newer AARs use: rewrite the unpacked copies.
for xml in glob.glob(aar + "/**/res/**/*.xml", recursive=True):
    with open(xml, encoding="utf-8") as f:
        text = f.read()
    fixed = re.sub(r'<id name="', '<item type="id" name="', text)
    fixed = re.sub(r'<attr format="[^"]*" (name="android:)', r"<attr \1", fixed)
    fixed = re.sub(r'(<attr name="android:[^"]+") format="[^"]*"', r"\1", fixed)
    if "/values" not in xml:
        fixed = fixed.replace('"@id/', '"@+id/')
    if fixed != text:
        with open(xml, "w", encoding="utf-8") as f:
            f.write(fixed)

# Resources: the app's first, then material and appcompat, so that the first one wins.
libraries = [d for d in sorted(glob.glob(aar + "/*/")) if os.path.isdir(d + "res")]
first = {"material": 0, "appcompat": 1}
libraries.sort(key=lambda d: first.get(os.path.basename(d[:-1]), 2))
os.makedirs(gen, exist_ok=True)
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
           "-M", "src/main/AndroidManifest.xml", "-I", framework, "-S", "src/main/res"]
for d in libraries:
    command += ["-S", d + "res"]
subprocess.run(command + ["-J", gen, "--output-text-symbols", target,
                          "-F", os.path.join(target, "resources.ap_")], check=True)

# Library code reads its own R: each gets the symbols its R.txt lists, valued as the app's R.
symbols = {}
with open(os.path.join(target, "R.txt")) as f:
    for line in f:
        kind, type_, name, value = line.strip().split(" ", 3)
        symbols[type_, name] = (kind, value)
for d in sorted(glob.glob(aar + "/*/")) + sorted(glob.glob(aar + "/test/*/")):
    if not os.path.exists(d + "R.txt"):
        continue
    package = re.search(r'package="([^"]+)"', open(d + "AndroidManifest.xml").read()).group(1)
    classes = {}
    for line in open(d + "R.txt"):
        _, type_, name, _ = line.strip().split(" ", 3)
        if (type_, name) in symbols:
            kind, value = symbols[type_, name]
            classes.setdefault(type_, []).append(f"public static {kind} {name} = {value};")
    if not classes or package == "zen.jiao.beautifulgirlswallpaperhd":
        continue
    folder = os.path.join(gen, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w") as f:
        f.write(f"package {package};\npublic final class R {{\n")
        for type_, fields in classes.items():
            f.write(f"public static final class {type_} {{\n" + "\n".join(fields) + "\n}\n")
        f.write("}\n")

# Robolectric finds the linked resources through this file.
config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write(f"android_resource_apk={target}/resources.ap_\n"
            f"android_merged_manifest={os.path.abspath('src/main/AndroidManifest.xml')}\n"
            "android_custom_package=zen.jiao.beautifulgirlswallpaperhd\n")

# The geolocation and mailer stand-in's self-signed key, and a trust store that holds its certificate.
server, trust, cert = (os.path.join(target, n) for n in ("mailer.p12", "trust.p12", "mailer.crt"))
if not os.path.exists(trust):
    keytool = ["keytool", "-storepass", "stand-in", "-storetype", "PKCS12", "-alias", "mailer"]
    subprocess.run(keytool + ["-genkeypair", "-keystore", server, "-keyalg", "RSA", "-validity", "3650",
                              "-dname", "CN=mailer.example", "-ext", "SAN=dns:mailer.example"], check=True)
    subprocess.run(keytool + ["-exportcert", "-keystore", server, "-file", cert], check=True)
    subprocess.run(keytool + ["-importcert", "-noprompt", "-keystore", trust, "-file", cert], check=True)
