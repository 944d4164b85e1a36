/*
 * Callbacks for home-key, recent-apps and screen-lock events. OnFinishListener gives empty bodies
 * so callers override only the events they need.
 */
package com.bradetro.battery.util;

public interface ListenerHolder {
    
    public static class OnFinishListener implements ListenerHolder {

        @Override
        public void onHomeKey() {
            
        }
        

        @Override
        public void onRecentKey() {
            
        }
        

        @Override
        public void onScreenOff() {
            
        }
        
    }
    
    public void onRecentKey();
    
    public void onHomeKey();
    
    public void onScreenOff();
}
