#!/bin/sh
# Stand-in for the trace server: reads and sets the macOS proxy settings of every enabled network service with
# networksetup (auto proxy discovery, automatic proxy configuration URL, bypass domains); macOS only.
# Usage: sh proxy-osx.sh -autod On|Off [-autop <url>] [-bypass <domains, comma-separated, or Empty>].
# Prints the previous settings of the first service as "autoDetect;autoConfig;autoConfigUrl;bypassList".
autod=Off; autop=""; bypass=""
while [ $# -gt 0 ]; do
  case "$1" in
    -autod) autod="$2"; shift 2 ;;
    -autop) autop="$2"; shift 2 ;;
    -bypass) bypass="$2"; shift 2 ;;
    *) shift ;;
  esac
done
services=$(networksetup -listallnetworkservices | sed 1d | grep -v '^\*')
first=$(echo "$services" | head -n 1)
old_autod=$(networksetup -getproxyautodiscovery "$first" | sed 's/^.*: //')
old_auto=$(networksetup -getautoproxyurl "$first")
old_url=$(echo "$old_auto" | sed -n 's/^URL: //p')
old_enabled=$(echo "$old_auto" | sed -n 's/^Enabled: //p')
old_bypass=$(networksetup -getproxybypassdomains "$first" | grep -v "^There aren't any" | paste -sd , -)
echo "$services" | while IFS= read -r service; do
  networksetup -setproxyautodiscovery "$service" "$(echo "$autod" | tr 'A-Z' 'a-z')"
  if [ -n "$autop" ]; then
    networksetup -setautoproxyurl "$service" "$autop"
    networksetup -setautoproxystate "$service" on
  else
    networksetup -setautoproxystate "$service" off
  fi
  if [ -n "$bypass" ]; then
    networksetup -setproxybypassdomains "$service" $(echo "$bypass" | tr ',' ' ')
  fi
done
printf '%s;%s;%s;%s' "$old_autod" "${old_enabled:-No}" "${old_url:-(null)}" "${old_bypass:-Empty}"
