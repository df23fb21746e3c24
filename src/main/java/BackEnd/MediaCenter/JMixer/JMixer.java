/*
 * Finds the system's audio port mixers through Java Sound, opens each port and gathers its volume
 * or master-gain, balance and mute controls into named AbstractControl entries, then lets callers
 * look up, read and set them by name. init does the discovery: getMixers keeps the mixers that
 * offer ports, getMixerInfo lists their ports, and entries left with an empty control list are
 * dropped at the end. setValue, getValue, getControl and getControlNames all resolve through the
 * shared controls list, so init must run before them. main and printControlData are a separate
 * diagnostic that dumps every port control to standard output.
 */
package BackEnd.MediaCenter.JMixer;

import java.util.ArrayList;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.CompoundControl;
import javax.sound.sampled.Control;
import javax.sound.sampled.EnumControl;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.Port;

public class JMixer {
    
    /**
     * Reassigned to each mixer in turn during init, so afterwards it holds the last mixer scanned;
     * no other method here reads it.
     */
    private Mixer mixer;
    /**
     * Null until init runs; afterwards it holds one entry per distinct port name (or one per port
     * when not joining), in discovery order.
     */
    private ArrayList<AbstractControl> controls;
    
    /**
     * Leaves controls null until init is called, so the name lookups throw NullPointerException
     * and getControls returns null.
     */
    public JMixer()
    {
        
    }
    
    public JMixer(boolean join)
    {
        init(join);
    }
    
    /**
     * When join is true, ports with the same name across all mixers share one entry and their
     * controls accumulate in it; when false, each port gets its own entry and duplicates are
     * renamed with a numeric suffix. Each call rebuilds the list from scratch.
     */
    public void init(boolean join){
        System.out.print("Loading mixer...");
        
        ArrayList<Mixer> mixers = getMixers();
        System.out.print("found " + mixers.size() + " mixer(s)...");
        
        controls = new ArrayList<AbstractControl>();
        
        for (int m = 0; m < mixers.size(); m++){
            mixer = mixers.get(m);
            
            ArrayList<Port.Info> ports = getMixerInfo(mixer);
            System.out.print("mixer " + (m+1) + " has " + ports.size() + " port(s)");
            for(int x = 0; x < ports.size(); x++){
                try{
                    // A LineUnavailableException from getLine or open is caught at the end of this
                    // try, so that port is skipped and gets no entry.
                    Port port = (Port)mixer.getLine(ports.get(x));
                    port.open();
                
                    Control[] cs = port.getControls();
                    
                    String name = ports.get(x).getName();
                    // Source-flagged ports get " Capture" appended so they don't share a name with
                    // a same-named port of the other direction.
                    if (ports.get(x).isSource())
                        name += " Capture";
                    
                    // The lookup compares against a fresh instance, so it finds an entry only if
                    // AbstractControl's equals matches on name; getControl depends on the same
                    // rule.
                    int idx = controls.indexOf(new AbstractControl(name));
                    AbstractControl ac;
                    ac = new AbstractControl(name);
                    // In join mode, when the name is already present, the existing entry is reused
                    // so this port's controls add to it and no new entry is created.
                    if (idx >= 0 && join)
                    {
                        ac = controls.get(idx);
                    }
                    else if (join == false){
                        // find the first free numbered suffix for a duplicate port name
                        int ap = 1;
                        // Trace: if "Speaker" exists, ap becomes 2 and "Speaker 2" is tried; if
                        // that exists too, ap becomes 3 and "Speaker 3" is tried, until a free
                        // name is found. An unused name leaves ap at 1, so the first port keeps
                        // the bare name.
                        for (idx = controls.indexOf(new AbstractControl(name)); idx >= 0; idx = controls.indexOf(new AbstractControl(name + " " + ap)))
                            ap++;
                        if (ap > 1)
                            ac = new AbstractControl(name + " " + ap);
                        else
                            ac = new AbstractControl(name);
                        controls.add(ac);
                    }
                    else{
                        // join is true but no entry has this name yet, so a new one is added.
                        controls.add(ac);
                    }
                    
                    for(int y = 0; y < cs.length; y++){
                        
                        // Only one level of nesting is examined; members that are themselves
                        // compound controls are ignored.
                        if (cs[y] instanceof CompoundControl){
                            Control[] c2 = ((CompoundControl)cs[y]).getMemberControls();
                            
                            for (int z = 0; z < c2.length; z++){                                
                                if (c2[z] instanceof FloatControl){
                                    
                                    // Volume and master gain both go through addFloatControl, so
                                    // joined ports can each contribute one. Balance and mute go
                                    // through setters, so a later port or control replaces an
                                    // earlier one.
                                    if (c2[z].getType() == FloatControl.Type.VOLUME || c2[z].getType() == FloatControl.Type.MASTER_GAIN)
                                        ac.addFloatControl((FloatControl)c2[z]);
                                    if (c2[z].getType() == FloatControl.Type.BALANCE)
                                        ac.setBalanceControl((FloatControl)c2[z]);
                                    
                                }
                                if (c2[z] instanceof BooleanControl){
                                    if (c2[z].getType() == BooleanControl.Type.MUTE)
                                        ac.setMuteControl((BooleanControl)c2[z]);
                                }
                                
                            }
                            
                        }
                        
                        if (cs[y] instanceof FloatControl){
                            if (cs[y].getType() == FloatControl.Type.VOLUME || cs[y].getType() == FloatControl.Type.MASTER_GAIN)
                                ac.addFloatControl((FloatControl)cs[y]);
                            if (cs[y].getType() == FloatControl.Type.BALANCE)
                                ac.setBalanceControl((FloatControl)cs[y]);
                            
                        }
                        
                        if (cs[y] instanceof BooleanControl){
                            if (cs[y].getType() == BooleanControl.Type.MUTE)
                                ac.setMuteControl((BooleanControl)cs[y]);
                        }
                    }
                }
                catch (LineUnavailableException e){e.printStackTrace();}
            }
        }
        
        // Removes entries whose getControl() list is empty; x-- makes the next pass re-examine the
        // element that shifted into the removed slot.
        for (int x = 0; x < controls.size(); x++)
        {
            if (x < controls.size())
                if (controls.get(x).getControl().size() == 0)
                {
                    controls.remove(x);
                    x--;
                }
        }

        System.out.println();
        System.out.println("Loaded " + controls.size() + " volume controls");
    }
    
    public ArrayList<AbstractControl> getControls()
    {
        return controls;
    }
    
    /**
     * Unknown names are ignored. A positive val also clears an active mute, so a nonzero level
     * isn't left silenced, while zero or a negative value leaves the mute state as it was.
     */
    public void setValue(String s, float val)
    {
        AbstractControl c = getControl(s);
        if (c == null)
            return;
        c.setValue(val);
        if (val > 0)
        {
            if (c.getMuteControl() != null)
            {
                if (c.getMuteControl().getValue() == true)
                    c.getMuteControl().setValue(false);
            }
        }
    }
    
    /**
     * Returns -1 when no entry has that name.
     */
    public float getValue(String s)
    {
        AbstractControl ac = getControl(s);
        if (ac != null)
        {
            return ac.getValue();
        }
        return -1;
    }
    
    /**
     * Returns null when nothing matches; the name must match exactly, including any " Capture" or
     * numeric suffix that init added.
     */
    public AbstractControl getControl(String s)
    {
        int x = controls.indexOf(new AbstractControl(s));
        if (x < 0)
            return null;
        return controls.get(x);
    }
    
    /**
     * Names come out in the same order as getControls, which is discovery order.
     */
    public ArrayList<String> getControlNames(){
        ArrayList<String> out = new ArrayList<String>();
        for (int x = 0; x < controls.size(); x++){
            out.add(controls.get(x).getName());
        }
        return out;
    }
    
    /**
     * Keeps only mixers that report at least one port among their source or target lines, so
     * mixers without ports are skipped.
     */
    private static ArrayList<Mixer> getMixers(){
        ArrayList<Mixer> supportingMixers = new ArrayList<Mixer>();
        Mixer.Info[] aMixerInfos = AudioSystem.getMixerInfo();
        
        for(int i = 0; i < aMixerInfos.length; i++){
            Mixer mixer = AudioSystem.getMixer(aMixerInfos[i]);
            boolean bSupportsPorts = checkMixer(mixer);
            
            if(bSupportsPorts){
                supportingMixers.add(mixer);
            }
        }
        
        return supportingMixers;
    }
    
    /**
     * Returns at the first Port.Info found, checking source lines before target lines.
     */
    private static boolean checkMixer(Mixer mixer){
        Line.Info[] infos = mixer.getSourceLineInfo();
        
        for(int i = 0; i < infos.length; i++){
            if(infos[i] instanceof Port.Info){
                return true;
            }
        }
        
        infos = mixer.getTargetLineInfo();
        for(int i = 0; i < infos.length; i++){
            if(infos[i] instanceof Port.Info){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Source ports come before target ports; in init this order decides which of two duplicate
     * names keeps the bare name.
     */
    private static ArrayList<Port.Info> getMixerInfo(Mixer mixer){
        ArrayList<Port.Info> portInfoList = new ArrayList<Port.Info>();
        Line.Info[] infos = mixer.getSourceLineInfo();
        for(int i = 0; i < infos.length; i++){
            if(infos[i] instanceof Port.Info){
                portInfoList.add((Port.Info)infos[i]);
            }
        }
        
        infos = mixer.getTargetLineInfo();
        for(int i = 0; i < infos.length; i++){
            if(infos[i] instanceof Port.Info){
                portInfoList.add((Port.Info)infos[i]);
            }
        }
        
        return portInfoList;
    }
    
    /**
     * Standalone diagnostic that prints every port of every port-capable mixer and its controls,
     * without using a JMixer instance. A port that fails to open prints "Unavailable" and the loop
     * moves on to the next port.
     */
    public static void main(String[] args){
        ArrayList<Mixer> mixers = getMixers();
        int x = 0;
        for(Mixer m : mixers){
            System.out.println("Mixer:" + x);
            ArrayList<Port.Info> ports = getMixerInfo(m);
            int y = 0;
            for(Port.Info pi : ports){
                System.out.println("   Line:" + y + ":" + pi.getName() + " source:" + pi.isSource());
                try{
                    Port p = (Port)m.getLine(pi);
                    p.open();
                
                    Control[] cs = p.getControls();
                
                    int z = 0;
                    for(Control c : cs){
                        System.out.println("      Control:" + z);
                        
                        // With four spaces per level, indent 3 puts the leaf header at 16 spaces,
                        // deeper than the 6-space "Control:" label.
                        printControlData(c,3);
                        
                        z++;
                    }
                }
                catch (LineUnavailableException e){System.out.println("Unavailable");}
                
                y++;
            }
            x++;
        }
    }
    
    /**
     * Each indent level is four spaces. A compound control prints its header at indent and each
     * member's label at indent+1, then recurses with indent+1, so nesting of any depth is shown.
     * Boolean, float and enum controls print a header at indent+1 and their fields at indent+2;
     * other control types print nothing.
     */
    public static void printControlData(Control c, int indent){
        if (c instanceof CompoundControl){
            
            for (int x = 0; x < indent; x++) System.out.print("    ");
            System.out.println("Compound Control");
            
            CompoundControl cc = (CompoundControl)c;
            Control[] mc = cc.getMemberControls();
            
            int w = 0;
            for(Control sc : mc){
                for (int x = 0; x < indent+1; x++) System.out.print("    ");
                System.out.println("SubControl:" + w);
                
                printControlData(sc, indent+1);
                
                w++;
            }
            
        }
        else if (c instanceof BooleanControl){
            for (int x = 0; x < indent+1; x++) System.out.print("    ");
            System.out.println("Boolean Control: ");
            for (int x = 0; x < indent+2; x++) System.out.print("    ");
            System.out.println("On label: " + ((BooleanControl)c).getStateLabel(true));
            for (int x = 0; x < indent+2; x++) System.out.print("    ");
            System.out.println("Off label: " + ((BooleanControl)c).getStateLabel(false));
            for (int x = 0; x < indent+2; x++) System.out.print("    ");
            System.out.println("Value: " + ((BooleanControl)c).getValue());
            for (int x = 0; x < indent+2; x++) System.out.print("    ");
            System.out.print("Type: ");
            // Two known types get readable names; any other type falls back to its toString.
            if (c.getType() == BooleanControl.Type.APPLY_REVERB)
                System.out.println("Apply Reverb");
            else if (c.getType() == BooleanControl.Type.MUTE)
                System.out.println("Mute");
            else
                System.out.println(c.getType());
        }
        else if (c instanceof FloatControl){
            for (int x = 0; x < indent+1; x++) System.out.print("    ");
            System.out.println("Float Control: ");
            for (int x = 0; x < indent+2; x++) System.out.print("    ");
            System.out.println("Precission: " + ((FloatControl)c).getPrecision());
            for (int x = 0; x < indent+2; x++) System.out.print("    ");
            System.out.println("Min: " + ((FloatControl)c).getMinimum());
            for (int x = 0; x < indent+2; x++) System.out.print("    ");
            System.out.println("Max: " + ((FloatControl)c).getMaximum());
            for (int x = 0; x < indent+2; x++) System.out.print("    ");
            System.out.println("MaxLabel: " + ((FloatControl)c).getMaxLabel());
            for (int x = 0; x < indent+2; x++) System.out.print("    ");
            System.out.println("MidLabel: " + ((FloatControl)c).getMidLabel());
            for (int x = 0; x < indent+2; x++) System.out.print("    ");
            System.out.println("MinLabel: " + ((FloatControl)c).getMinLabel());
            for (int x = 0; x < indent+2; x++) System.out.print("    ");
            System.out.println("Units: " + ((FloatControl)c).getUnits());
            for (int x = 0; x < indent+2; x++) System.out.print("    ");
            System.out.println("Update Period: " + ((FloatControl)c).getUpdatePeriod());
            for (int x = 0; x < indent+2; x++) System.out.print("    ");
            System.out.println("Value: " + ((FloatControl)c).getValue());
            for (int x = 0; x < indent+2; x++) System.out.print("    ");
            System.out.print("Type: ");
            System.out.println(c.getType());
        }
        else if (c instanceof EnumControl){
            for (int x = 0; x < indent+1; x++) System.out.print("    ");
            System.out.println("Enum Control");
            // Lists every allowed value with its position, then prints the current value
            // separately.
            Object[] vals = ((EnumControl)c).getValues();
            for (int x = 0; x < vals.length; x++){
                for (int y = 0; y < indent+2; y++) System.out.print("    ");
                System.out.println("Value " + x + ": " + vals[x]);
            }
            for (int x = 0; x < indent+2; x++) System.out.print("    ");
            System.out.println("Value: " + ((EnumControl)c).getValue());
            for (int x = 0; x < indent+2; x++) System.out.print("    ");
            System.out.print("Type: ");
            if (c.getType() == EnumControl.Type.REVERB)
                System.out.println("Reverb");
            else
                System.out.println(c.getType());
        }
    }

}
