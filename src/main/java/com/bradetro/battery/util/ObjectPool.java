/*
 * Synchronized LIFO pool: pop returns null when empty, and push reuses slots freed by earlier pops
 * before growing the Vector.
 */
package com.bradetro.battery.util;

import java.util.Vector;

public class ObjectPool<T>{
    private Vector<T>items=new Vector<T>();
    private int top=0;
    public synchronized T pop(){
        if(top==0)
            return null;
        else return items.get(--top);
    }
    public synchronized void push(T item){
        if(top<items.size())
            items.set(top++,item);
        else
            items.add(top++,item);
    }
}
