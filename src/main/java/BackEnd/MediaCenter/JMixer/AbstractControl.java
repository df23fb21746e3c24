/*
 * Groups several FloatControls under one name so they can be driven as one, with optional mute and
 * balance controls kept alongside. Writes go to every added control, while reads of value, range
 * and precision come from the first one added.
 */
package BackEnd.MediaCenter.JMixer;

import java.util.ArrayList;

import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.FloatControl;

public class AbstractControl {
    private String name;
    private ArrayList<FloatControl> fc = new ArrayList<FloatControl>();
    private FloatControl balance;
    private BooleanControl mc;
    public AbstractControl(String name)
    {
        this.name = name;
    }
    
    public void addFloatControl(FloatControl fc)
    {
        this.fc.add(fc);
    }
    
    public void setMuteControl(BooleanControl mc)
    {
        this.mc = mc;
    }
    
    public void setBalanceControl(FloatControl balance)
    {
        this.balance = balance;
    }
    
    public String getName()
    {
        return name;
    }
    
    public ArrayList<FloatControl> getControl()
    {
        return fc;
    }
    
    public BooleanControl getMuteControl()
    {
        return mc;
    }
    
    /**
     * Sets the same value on each control in order; FloatControl rejects a value outside its own
     * range with IllegalArgumentException.
     */
    public void setValue(float x)
    {
        for (FloatControl c : fc)
            c.setValue(x);
    }
    
    public float getPrecision()
    {
        // Needs at least one added control, otherwise get(0) throws IndexOutOfBoundsException; the
        // same holds for the getters below.
        return fc.get(0).getPrecision();
    }
    
    public float getValue()
    {
        return fc.get(0).getValue();
    }
    
    public float getMin()
    {
        return fc.get(0).getMinimum();
    }
    
    public float getmax()
    {
        return fc.get(0).getMaximum();
    }
    
    public boolean equals(Object e)
    {
        if (!(e instanceof AbstractControl))
            return false;
        // Names match ignoring case, so "Master" equals "MASTER".
        return ((AbstractControl)e).getName().compareToIgnoreCase(name)==0;
    }
}
