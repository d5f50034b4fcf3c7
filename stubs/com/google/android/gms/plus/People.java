// Stand-in for Google Play services' People API: the people visible to the signed-in player are his friends.
package com.google.android.gms.plus;

import com.google.android.gms.World;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.List;

public class People {
    public static class LoadPeopleResult extends Result {
        private final PersonBuffer personBuffer;

        LoadPeopleResult(PersonBuffer personBuffer) {
            super(ConnectionResult.SUCCESS);
            this.personBuffer = personBuffer;
        }

        public PersonBuffer getPersonBuffer() {
            return personBuffer;
        }
    }

    /**
     * Ignores pageToken and gives every friend in one buffer, where Google Play services loads
     * people a page at a time.
     */
    public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
        List<Person> people = new ArrayList<Person>();
        for (Player friend : World.friendsOf(World.signedIn)) {
            people.add(new Person(friend));
        }
        return new PendingResult<LoadPeopleResult>(new LoadPeopleResult(new PersonBuffer(people)));
    }
}
