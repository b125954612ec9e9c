#!/usr/bin/env python3
"""Android build step, run by Maven in generate-sources.

1. Unpacks the AARs that Maven copied to target/aar-files, and puts the classes of the unpacked AARs (target/aars) on the class path: target/classes,
   or target/test-classes for the AARs that only tests use.
2. Rewrites a copy of each AAR's res/ into what Debian's aapt (v1) can read.
3. Links src/main/res with those (and the AARs' assets) into one resource table (target/resources.ap_) and writes
   R.java for the app and for each library package (target/generated-sources/r).
4. Points Robolectric at the table and the manifest (com/android/tools/test_config.properties).
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.abspath(sys.argv[1]) if len(sys.argv) > 1 else os.path.join(BASE, "target")
AARS = os.path.join(TARGET, "aars")
RES_COPY = os.path.join(TARGET, "aar-res")
GEN = os.path.join(TARGET, "generated-sources", "r")
MANIFEST = os.path.join(BASE, "src", "main", "AndroidManifest.xml")
APP_RES = os.path.join(BASE, "src", "main", "res")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
TEST_ONLY = ("monitor", "espresso-idling-resource")


def unpack_classes(aar, name):
    out = os.path.join(TARGET, "test-classes" if name in TEST_ONLY else "classes")
    jars = [os.path.join(aar, "classes.jar")] + glob.glob(os.path.join(aar, "libs", "*.jar"))
    for jar in jars:
        if not os.path.exists(jar):
            continue
        stamp = os.path.join(TARGET, "aar-stamps", name + "-" + os.path.basename(jar))
        if os.path.exists(stamp):
            continue
        with zipfile.ZipFile(jar) as z:
            for entry in z.namelist():
                if entry.startswith("META-INF/") or entry.endswith("module-info.class"):
                    continue
                z.extract(entry, out)
        os.makedirs(os.path.dirname(stamp), exist_ok=True)
        open(stamp, "w").close()


def too_new(folder):
    m = re.search(r"-v(\d+)(?:$|-)", folder)
    return m is not None and int(m.group(1)) > 29


def rewrite_values(text, macros):
    text = re.sub(r"<macro\s+name=\"[^\"]+\"\s*>[^<]*</macro>\s*", "", text)
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<dimen\s+name=\"([^\"]+)\"\s*>([^<]*%)</dimen>",
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r"<attr\s+name=\"android:lStar\"\s*/>\s*", "", text)

    def no_format(m):
        tag = m.group(0)
        if 'name="android:' in tag:
            tag = re.sub(r"\s+format=\"[^\"]*\"", "", tag)
        return tag
    text = re.sub(r"<attr\s[^>]*/>", no_format, text)
    return text


def macro_values(res):
    macros = {}
    for f in glob.glob(os.path.join(res, "values*", "*.xml")):
        for name, value in re.findall(r"<macro\s+name=\"([^\"]+)\"\s*>([^<]*)</macro>",
                                      open(f, encoding="utf-8").read()):
            macros[name] = value.strip()
    return macros


def copy_res(aar, name, macros):
    src = os.path.join(aar, "res")
    dst = os.path.join(RES_COPY, name)
    for folder in os.listdir(src):
        if too_new(folder):
            continue
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for f in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, f)
            out = os.path.join(dst, folder, f)
            if not f.endswith(".xml"):
                shutil.copyfile(path, out)
                continue
            text = open(path, encoding="utf-8").read()
            text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
            if folder.startswith("values"):
                text = rewrite_values(text, macros)
            if folder.startswith("layout"):
                text = text.replace('"@id/', '"@+id/')
            open(out, "w", encoding="utf-8").write(text)
    return dst


def package_of(manifest):
    return re.search(r"package=\"([^\"]+)\"", open(manifest, encoding="utf-8").read()).group(1)


def unpack_aars():
    for f in glob.glob(os.path.join(TARGET, "aar-files", "*.aar")):
        out = os.path.join(AARS, os.path.basename(f)[:-4])
        if not os.path.isdir(out):
            with zipfile.ZipFile(f) as z:
                z.extractall(out)


def main():
    unpack_aars()
    aars = sorted(d for d in glob.glob(os.path.join(AARS, "*")) if os.path.isdir(d))
    res_dirs, packages = [], []
    fresh = not os.path.isdir(RES_COPY)
    macros = {}
    for aar in aars:
        if os.path.isdir(os.path.join(aar, "res")):
            macros.update(macro_values(os.path.join(aar, "res")))
    for aar in aars:
        name = os.path.basename(aar)
        unpack_classes(aar, name)
        if name in TEST_ONLY:
            continue
        if os.path.isdir(os.path.join(aar, "res")):
            res_dirs.append(copy_res(aar, name, macros) if fresh
                            else os.path.join(RES_COPY, name))
        if os.path.exists(os.path.join(aar, "AndroidManifest.xml")):
            packages.append(package_of(os.path.join(aar, "AndroidManifest.xml")))
    packages = sorted(set(packages) - {"de.obrevik.ausgaben"})
    assets = os.path.join(TARGET, "assets")
    for aar in aars:
        if os.path.isdir(os.path.join(aar, "assets")):
            shutil.copytree(os.path.join(aar, "assets"), assets, dirs_exist_ok=True)
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST, "-S", APP_RES]
    for d in res_dirs:
        if os.path.isdir(d):
            cmd += ["-S", d]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-I", FRAMEWORK, "-J", GEN, "--extra-packages", ":".join(packages),
            "-F", os.path.join(TARGET, "resources.ap_")]
    if subprocess.call(cmd) != 0:
        sys.exit("aapt failed")
    for r in glob.glob(os.path.join(GEN, "**", "R.java"), recursive=True):
        text = open(r, encoding="utf-8").read()
        m = re.search(r"public static final int ColorStateListItem_lStar\s*=\s*(\d+);", text)
        if m and "ColorStateListItem_android_lStar" not in text:
            text = text.replace(m.group(0), m.group(0) +
                                "\n    public static final int ColorStateListItem_android_lStar=%s;"
                                % m.group(1))
            open(r, "w", encoding="utf-8").write(text)
    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.ap_"))
        f.write("android_merged_manifest=%s\n" % MANIFEST)
        f.write("android_custom_package=de.obrevik.ausgaben\n")
        f.write("android_merged_assets=%s\n" % assets)


if __name__ == "__main__":
    main()
