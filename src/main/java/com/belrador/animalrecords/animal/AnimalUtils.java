/*
 * Deletes an animal together with its dependent records. It removes the animal row first, then
 * every medicine, consult and exam found for the same animal id, cancelling each medicine's alarm
 * as it goes. Each DAO is opened, used and closed in turn, so only one is open at a time.
 */
package com.belrador.animalrecords.animal;

import android.content.Context;

import com.belrador.animalrecords.component.Utils;
import com.belrador.animalrecords.database.animal.AnimalDAO;
import com.belrador.animalrecords.database.animal.consult.ConsultDAO;
import com.belrador.animalrecords.database.animal.consult.ConsultDB;
import com.belrador.animalrecords.database.animal.exam.ExamDAO;
import com.belrador.animalrecords.database.animal.exam.ExamDB;
import com.belrador.animalrecords.database.animal.medicine.MedicineDAO;
import com.belrador.animalrecords.database.animal.medicine.MedicineDB;

import java.util.List;

public class AnimalUtils {

    protected static void removeAnimalData(long _id, Context context) {

        AnimalDAO mAnimalDao = new AnimalDAO(context);
        mAnimalDao.delete(_id);
        mAnimalDao.closeDB();

        MedicineDAO mMedicineDao = new MedicineDAO(context);

        List<MedicineDB> listMedicines = mMedicineDao.searchMedicinesFromAnimal(_id);

        // A null search result just skips the loop, and the DAO is still closed afterwards.
        if (listMedicines != null) {
            for (MedicineDB medicineDB : listMedicines) {
                mMedicineDao.delete(medicineDB._id);
                // The alarm is found by both medicine id and animal id and is cancelled after that
                // medicine's row is deleted.
                Utils.deleteAlarm(medicineDB._id, _id, context);
            }
        }
        mMedicineDao.closeDB();

        ConsultDAO mConsultDAO = new ConsultDAO(context);

        List<ConsultDB> listConsults = mConsultDAO.searchConsultsFromAnimal(_id);

        if (listConsults != null) {
            for (ConsultDB consultDB : listConsults) {
                mConsultDAO.delete(consultDB._id);
            }
        }
        mConsultDAO.closeDB();

        ExamDAO mExamDAO = new ExamDAO(context);

        List<ExamDB> listExams = mExamDAO.searchExamsFromAnimal(_id);

        if (listExams != null) {
            for (ExamDB examsDB : listExams) {
                mExamDAO.delete(examsDB._id);
            }
        }
        mExamDAO.closeDB();
    }
}
