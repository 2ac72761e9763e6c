final class ResultHandler implements UI.Handler
{
    private final Start owner;
    private final int mode;

    ResultHandler(Start start, int type)
    {
        owner = start;
        mode = type;
    }

    /**
     * A positive result is stored on the distance screen: firstIndex in mode 1, secondIndex in mode 2,
     * and nothing in other modes. The distance screen is shown for every result.
     */
    public void handleEvent(UI.Context widget, final int result)
    {

        if (result > 0)
        {
            if (mode == 1)
                Start.getDistanceScreen(owner).firstIndex = result;
            else if (mode == 2)
                Start.getDistanceScreen(owner).secondIndex = result;

            owner.navigator.setScreen(Start.getDistanceScreen(owner));


            System.err.println("AAAAA=================" );


        } else
        {
            owner.navigator.setScreen(Start.getDistanceScreen(owner));
        }

    }
    }
