/*
 * Creates a new auto-attendant action object on each call, with one no-argument method per menu
 * action type. AutomaticMethodVideoMenu finds these methods by reflection, using the method name
 * stored on AutomaticTypeEnum. Renaming a method, or adding parameters to it, therefore breaks
 * dispatch at runtime rather than at compile time.
 */
package com.zenvilix.asterisk.factory;

import com.zenvilix.asterisk.factory.automatic.AutomaticMethodConsole;
import com.zenvilix.asterisk.factory.automatic.AutomaticMethodDial;
import com.zenvilix.asterisk.factory.automatic.AutomaticMethodMessage;
import com.zenvilix.asterisk.factory.automatic.AutomaticMethodPalyback;
import com.zenvilix.asterisk.factory.automatic.AutomaticMethodVideoMenu;
import com.zenvilix.asterisk.factory.automatic.AutomaticMethodWork;

public class AutomaticMethodFactory {


    public AutomaticMethod videoMenuMethod() {
        return new AutomaticMethodVideoMenu();
    }


    public AutomaticMethod palybackMethod(){
        return new AutomaticMethodPalyback();
    }

    public AutomaticMethod dialMethod(){
        return new AutomaticMethodDial();
    }

    public  AutomaticMethod consoleMethod(){
        return  new AutomaticMethodConsole();
    }

    public AutomaticMethod workMethod(){
        return new AutomaticMethodWork();
    }

    public AutomaticMethod messageMethod(){
        return new AutomaticMethodMessage();
    }


}
