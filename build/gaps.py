#!/usr/bin/env python3
"""Reads a Maven compile log on stdin and prints the gaps: each file's errors, then the unresolved
names counted over all files. Used by the whole-tree command in README.md.
  mvn -B compile -Dbuild.sources=all | python3 build/gaps.py [--files-only]
"""
import collections, re, sys

ERR = re.compile(r"^\[ERROR\] (?:e: )?(?:file://)?(/\S+?\.(?:kt|java))(?::\[(\d+),(\d+)\]|: \((\d+), (\d+)\)|:(\d+))?:? (.*)$")
per_file = collections.OrderedDict()
names = collections.Counter()
seen = set()
for line in sys.stdin:
    m = ERR.match(line.rstrip("\n"))
    if not m:
        continue
    path = re.sub(r"^.*?/(target/build-src|src/main/java|target/build-stubs|stubs)/", lambda x: "stubs/" if "stubs" in x.group(1) else "src/main/java/", m.group(1))
    row = m.group(2) or m.group(4) or m.group(6) or "0"
    msg = m.group(7).strip()
    key = (path, row, msg)
    if key in seen:
        continue
    seen.add(key)
    per_file.setdefault(path, []).append("%s: %s" % (row, msg))
    for n in re.findall(r"Unresolved reference '([^']+)'|cannot find symbol.*?symbol:\s+\w+ (\S+)", msg):
        names[n[0] or n[1]] += 1
if "--files-only" in sys.argv:
    for p in per_file:
        print(p)
    sys.exit(0)
for p, errs in per_file.items():
    print("%s (%d)" % (p, len(errs)))
    for e in errs[:20]:
        print("    " + e)
print("\n%d files with errors, %d errors" % (len(per_file), sum(len(e) for e in per_file.values())))
print("Unresolved names (%d distinct), by count:" % len(names))
for n, c in names.most_common():
    print("  %6d  %s" % (c, n))
