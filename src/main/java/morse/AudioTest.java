/*
 * Lists the sound mixers found by AudioSystem. For each one it prints the name, vendor,
 * description, version and the mixer's string form, each with the mixer index appended, then every
 * source line the mixer offers with its own index.
 */
package morse;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;

public class AudioTest {

    public AudioTest() {

        Mixer.Info[] mixerInfo = AudioSystem.getMixerInfo();
        Mixer mixerArray = null;
        Line.Info[] lineinfo = null;

        for (int i = 0; i <
                mixerInfo.length; i++) {
            System.out.println("*" +
                    mixerInfo[i].getName() + i);
            System.out.println(mixerInfo[i].getVendor() + i);
            System.out.println(mixerInfo[i].getDescription() + i);
            System.out.println(mixerInfo[i].getVersion() + i);
            System.out.println("--" + mixerInfo[i] + i);

            // 対応するデバイスの確認
            mixerArray = AudioSystem.getMixer(mixerInfo[i]);
            // Source lines are those an application writes to, such as a SourceDataLine for
            // playback.
            lineinfo = mixerArray.getSourceLineInfo();
            for (int j = 0; j <
                    lineinfo.length; j++) {
                System.out.println("<<" + lineinfo[j].toString() + j);
            }
        }
    }

    public static void main(String args[]) {
        new AudioTest();
    }
}
