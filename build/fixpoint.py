#!/usr/bin/env python3
"""Brings into the build every file that compiles: compiles the listed sources, moves each file with
an error onto left-out.txt with its first errors as the reason, and repeats until the build passes.
With --retry every file is tried again (the whole tree is the start), but those kept out under rule 2.
  python3 build/fixpoint.py [--retry]
"""
import os, re, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LIST = os.path.join(ROOT, "left-out.txt")
ERR = re.compile(r"^\[ERROR\] (?:e: )?(?:file://)?(/\S+?\.(?:kt|java))(?::\[(\d+),(\d+)\]|: \((\d+), (\d+)\)|:(\d+))?:? (.*)$")


def read_list():
    keep, entries = [], {}
    for line in open(LIST, encoding="utf-8"):
        s = line.rstrip("\n")
        if s.strip() and not s.startswith("#"):
            path, _, reason = s.partition(" ")
            entries[path] = reason.strip()
        else:
            keep.append(s)
    return keep, entries


def write_list(header, entries):
    with open(LIST, "w", encoding="utf-8") as f:
        for h in header:
            f.write(h + "\n")
        for p in sorted(entries):
            f.write("%s %s\n" % (p, entries[p]))


def reason(msgs):
    names = []
    for m in msgs:
        for n in re.findall(r"Unresolved reference '([^']+)'|symbol:\s+\w+ (\S+)", m):
            n = n[0] or n[1]
            if n not in names:
                names.append(n)
    if names:
        return "waits for: " + ", ".join(names[:6])
    return "error: " + msgs[0][:120]


def main():
    header, entries = read_list()
    entries = {p: r for p, r in entries.items() if os.path.exists(os.path.join(ROOT, p))}
    # Rule 2 (an older copy of a built class) stays out; a rule-3 file is tried again and keeps its
    # reason if it still fails.
    kept = {p: r for p, r in entries.items() if r.startswith("rule 2")}
    rule3 = {p: r for p, r in entries.items() if r.startswith("rule 3")}
    if "--retry" in sys.argv:
        entries = dict(kept)
        write_list(header, entries)
    for round_ in range(60):
        r = subprocess.run(["mvn", "-B", "compile"], cwd=ROOT, capture_output=True, text=True)
        errs = {}
        for line in r.stdout.splitlines():
            m = ERR.match(line)
            if m:
                path = re.sub(r"^.*?/target/build-src/", "src/main/java/", m.group(1))
                path = re.sub(r"^.*?/target/build-stubs/", "stubs/", path)
                if path.startswith(("src/main/java/", "stubs/")):
                    errs.setdefault(path, []).append(m.group(7))
        print("round %d: %d files with errors" % (round_, len(errs)), flush=True)
        if r.returncode == 0:
            return 0
        if not errs:
            sys.stdout.write(r.stdout[-4000:])
            return 1
        for p, msgs in errs.items():
            entries[p] = rule3.get(p) or reason(msgs)
        write_list(header, entries)
    return 1


if __name__ == "__main__":
    sys.exit(main())
