#!/bin/sh
# Stand-in for the trace server: reads and sets the GNOME proxy settings (org.gnome.system.proxy mode and
# autoconfig-url) with gsettings. Usage: sh proxy-nix.sh -autom <mode> -autou <url, or '' for none>.
# Prints the previous settings as "mode;url" ('' for no url).
while [ $# -gt 0 ]; do
  case "$1" in
    -autom) mode="$2"; shift 2 ;;
    -autou) url="$2"; shift 2 ;;
    *) shift ;;
  esac
done
[ "$url" = "''" ] && url=""
old_mode=$(gsettings get org.gnome.system.proxy mode | sed "s/^'//; s/'\$//")
old_url=$(gsettings get org.gnome.system.proxy autoconfig-url | sed "s/^'//; s/'\$//")
gsettings set org.gnome.system.proxy autoconfig-url "$url"
gsettings set org.gnome.system.proxy mode "$mode"
printf '%s;%s' "$old_mode" "${old_url:-''}"
