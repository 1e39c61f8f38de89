/*
 * Gives model objects a string uuid, a toString that lists every getter value, and an update that
 * copies state by reflection from another object of the same runtime class. update matches this
 * object's public methods to the other object's by the name after the get, set or is prefix. It
 * first merges getters returning Updatable in place, then feeds each setter without NoAutoUpdate
 * the matching getter value if checkParameter accepts it. Reflection errors are logged and that
 * pair is skipped.
 */
package com.galrinia.model;

import com.galrinia.model.annotations.NoAutoUpdate;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * Ermöglicht das automatische Update, generelle Verwaltung in Collections und
 * Erstellung von toString() Methoden.
 */
public class ModelObject implements Serializable {

    protected final String uuid;
    /**
     * Logger named after the runtime subclass; transient, so it is not written when the object is
     * serialized.
     */
    protected transient Logger log = null;

    public ModelObject(String uuid) {
        this.log = Logger.getLogger(getClass());
        this.uuid = uuid;        
    }

    /**
     * Gib die Uuid zurück
     * @return UUID
     */
    public String getUuid() {
        return uuid;
    }    

    @Override
    public String toString() {
        String ret = this.getClass().getName() + "\n";
        // getMethods returns public methods, inherited ones included and in no fixed order, so
        // getClass also yields a Class line and line order may vary.
        Method[] thisMethods = this.getClass().getMethods();
        for (int i = 0; i < thisMethods.length; i++) {
            String thisName = thisMethods[i].getName();
            if (thisName.startsWith("get")) {
                try {
                    // Invoked with no arguments, so every public method starting with get must
                    // take none, or invoke throws IllegalArgumentException out of toString.
                    Object obj = thisMethods[i].invoke(this);
                    // The label drops the get prefix, e.g. getUuid gives the line "Uuid : " plus
                    // the value.
                    if (obj == null)
                        ret += thisName.substring(3) + " : null " + "\n";
                    else if (obj instanceof ModelObject)
                        ret += thisName.substring(3) + " : " + ((ModelObject) obj).toString() + "\n";
                    else
                        ret += thisName.substring(3) + " : " + obj.toString() + "\n";
                } catch (IllegalAccessException ex) {
                    log.error(ex);
                } catch (InvocationTargetException ex) {
                    log.error(ex);
                }
            }
        }
        return ret;
    }

    /**
     * Aktualisiere diese Instanz anhand des übergebenen Objektes. Dabei werden
     * nur Objekte gleicher Klassen berücksichtigt.
     * @param obj Update Objekt
     */
    synchronized public void update(Object obj) {
        /**
         * auf gleiche Klasse prüfen
         */
        if (!obj.getClass().getName().equals(this.getClass().getName())) {
            // Names are compared, so obj must have exactly this runtime class; a subclass or
            // superclass instance makes update do nothing, and a null obj throws
            // NullPointerException.
            return;
        }
        /**
         * Verwalte Readonly Attribute
         */
        Method[] thisMethods = this.getClass().getMethods();
        Method[] thatMethods = obj.getClass().getMethods();
        // First pass: a getter on this returning an Updatable takes the value of obj's same-named
        // getter and merges it in place through needsUpdate and update, rather than being
        // replaced.
        for (int i = 0; i < thisMethods.length; i++) {
            String thisName = thisMethods[i].getName();
            if (thisName.startsWith("get") && Updatable.class.isAssignableFrom(thisMethods[i].getReturnType())) {
                for (int j = 0; j < thatMethods.length; j++) {
                    String thatName = thatMethods[j].getName();
                    if (thatName.startsWith("get") && equals(thisName.toCharArray(), 3, thatName.toCharArray(), 3)) {
                        try {
                            Object ret = thatMethods[j].invoke(obj);
                            // The held Updatable must be non-null, as it is cast and called
                            // directly.
                            Object upd = thisMethods[i].invoke(this);
                            if (((Updatable) upd).needsUpdate(ret)) {
                                ((Updatable) upd).update(ret);
                            }
                        } catch (IllegalAccessException ex) {
                            log.error(ex);
                        } catch (InvocationTargetException ex) {
                            log.error(ex);
                        }
                    }
                }
            }
        }
        /**
         * Verwalte Read/Write Attribute
         */
        for (int i = 0; i < thisMethods.length; i++) {
            // Second pass: each setter without NoAutoUpdate takes the value of obj's first get or
            // is method with the same name suffix.
            String thisName = thisMethods[i].getName();
            if (thisName.startsWith("set") && !thisMethods[i].isAnnotationPresent(NoAutoUpdate.class)) {
                for (int j = 0; j < thatMethods.length; j++) {
                    String thatName = thatMethods[j].getName();
                    if (thatName.startsWith("get") || thatName.startsWith("is")) {
                        // setName matches getName with both offsets at 3; setActive matches
                        // isActive only through offset 2, since the lengths after three characters
                        // are 6 and 5.
                        if (equals(thisName.toCharArray(), 3, thatName.toCharArray(), 3) || equals(thisName.toCharArray(), 3, thatName.toCharArray(), 2)) {
                            try {
                                Object ret = thatMethods[j].invoke(obj);
                                // A rejected value, such as null or an empty collection, leaves
                                // this object's current value unchanged.
                                if (checkParameter(ret)) {
                                    thisMethods[i].invoke(this, ret);
                                }
                            } catch (IllegalAccessException ex) {
                                log.error(ex);
                            } catch (InvocationTargetException ex) {
                                log.error(ex);
                            }
                            // Stops at the first name match even if the value was rejected or
                            // invoke failed, so at most one getter feeds each setter.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * check if Parameter can be set
     */
    protected boolean checkParameter(Object ret) {
        // Each test returns false to block the setter; the string tests apply to any type through
        // toString, and the placeholder texts ignore case.
        if (ret == null) {
            return false;
        }
        if (ret.toString().equals("")) {
            return false;
        }
        if (ret.toString().equalsIgnoreCase("NO STATEMENT")) {
            return false;
        }
        if (ret.toString().equalsIgnoreCase("NO_STATEMENT")) {
            return false;
        }
        if (ret.toString().equalsIgnoreCase("NO STATEMENT UNKNOWN")) {
            return false;
        }
        if (ret.toString().equalsIgnoreCase("NO_STATEMENT_UNKNOWN")) {
            return false;
        }
        if (ret.toString().equalsIgnoreCase("NO_STATEMENT_2")) {
            return false;
        }
        // NaN Double or Float and an Integer equal to -2147483648 are rejected as well.
        if (ret instanceof Double) {
            if (Double.isNaN((Double) ret)) {
                return false;
            }
        }
        if (ret instanceof Integer) {
            if ((Integer) ret == Integer.MIN_VALUE) {
                return false;
            }
        }
        if (ret instanceof Float) {
            if (Float.isNaN((Float) ret)) {
                return false;
            }
        }
        if (ret instanceof Collection) {            
            if (((Collection) ret).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same tests as checkParameter without the placeholder strings, so a value whose text is NO
     * STATEMENT passes here.
     */
    protected boolean checkHistoricalParameter(Object ret) {
        if (ret == null) {
            return false;
        }
        if (ret.toString().equals("")) {
            return false;
        }
        if (ret instanceof Double) {
            if (Double.isNaN((Double) ret)) {
                return false;
            }
        }
        if (ret instanceof Integer) {
            if ((Integer) ret == Integer.MIN_VALUE) {
                return false;
            }
        }
        if (ret instanceof Float) {
            if (Float.isNaN((Float) ret)) {
                return false;
            }
        }
        if (ret instanceof Collection) {
            if (((Collection) ret).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares str1 from offset1 with str2 from offset2 by remaining length and characters, e.g.
     * (setName, 3, getName, 3) compares Name with Name.
     */
    private boolean equals(char[] str1, int offset1, char[] str2, int offset2) {
        if (str1.length - offset1 != str2.length - offset2) {
            return false;
        }
        for (int i = 0; i < str1.length - offset1 && i < str2.length - offset2; i++) {
            if (str1[i + offset1] != str2[i + offset2]) {
                return false;
            }
        }
        return true;
    }
}
