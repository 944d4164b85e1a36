package com.bradetro.battery.activity.wxclean;

public class LogScanFinishEvent {
}
